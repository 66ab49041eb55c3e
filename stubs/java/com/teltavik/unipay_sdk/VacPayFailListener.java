/*
 * Stand-in for the UniPay billing SDK's VAC failure dialog listener: its button ends the payment
 * as failed.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.Alipay.MobileSecurePayHelper.DialogListener;

class VacPayFailListener implements DialogListener {
	final UniPay pay;

	VacPayFailListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void buttonSelected(int button) {
		UniPay.showPayFailure(pay, "支付失败");
	}
}
