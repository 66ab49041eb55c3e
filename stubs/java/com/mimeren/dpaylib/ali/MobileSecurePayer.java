/*
 * Stand-in for the Alipay wallet client's MobileSecurePayer, the billing service's payer. It
 * answers every order unpaid: resultStatus 4006 (order not paid) with an empty memo and the
 * order's own info in result, with success="false".
 */
package com.mimeren.dpaylib.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	/**
	 * Sends the answer to callback as message what with the answer text as obj. Returns false
	 * when there is no order to pay.
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return false;
		}
		String answer = "resultStatus={4006};memo={};result={" + orderInfo + "&success=\"false\"}";
		callback.sendMessage(Message.obtain(callback, what, answer));
		return true;
	}
}
