/*
 * Stand-in for the UniPay billing SDK's other-payment dialog listener: the stand-in has no other
 * pay channel, so cancel (button 2) cancels and any other button fails the payment.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.Alipay.MobileSecurePayHelper.DialogListener;

class LostPersonalMessageListener implements DialogListener {
	final UniPay pay;

	LostPersonalMessageListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void buttonSelected(int button) {
		UniPay.showPayFailure(pay, button == 2 ? UniPay.CANCEL_MESSAGE : "支付失败");
	}
}
