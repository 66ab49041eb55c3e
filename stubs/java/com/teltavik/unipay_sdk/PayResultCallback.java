/*
 * Stand-in for the UniPay SDK sample's result callback: shows the status and order it gets.
 */
package com.teltavik.unipay_sdk;

import android.widget.Toast;

class PayResultCallback implements UniPay.UniPayCallBack {
	final MainActivity activity;

	PayResultCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void PayResult(int status, String order) {
		Toast.makeText(activity, "支付结果：" + status + "，订单：" + order, Toast.LENGTH_SHORT).show();
	}
}
