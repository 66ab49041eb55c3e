/*
 * Handles confirmation of an exchange-success dialog by logging the success, then showing the same
 * success message for result 1 or 2.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.ExchangeCodeSuccess.ExchangeCodeSuccessListener;
import com.teltavik.log.LogUtils;

class ExchangeSuccessListener implements ExchangeCodeSuccessListener {
	final UniPay pay;

	ExchangeSuccessListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void OneSure(int result) {
		// Logged for every result, including values other than 1 and 2, which show nothing.
		LogUtils.writeLog_pay(UniPay.getContext(pay), "", "1", "兑换成功", "true");
		if (result == 1) {
			UniPay.showMessage(pay, "兑换成功");
		} else if (result == 2) {
			UniPay.showMessage(pay, "兑换成功");
		}
	}
}
