/*
 * Stand-in for the UniPay billing SDK's failed-exchange dialog listener: its button ends the
 * payment as failed.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.ExchangeCodeSuccess.ExchangeCodeSuccessListener;

class ExchangeFailListener implements ExchangeCodeSuccessListener {
	final UniPay pay;

	ExchangeFailListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void OneSure(int result) {
		UniPay.showPayFailure(pay, "您兑换失败");
	}
}
