/*
 * Reacts to a button choice in a payment dialog. Button 2 logs a user cancellation and reports a
 * payment failure with that reason; any other button does nothing.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.Alipay.MobileSecurePayHelper.DialogListener;
import com.teltavik.log.LogUtils;

class PayCancelDialogListener implements DialogListener {

	final UniPay pay;

	PayCancelDialogListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void buttonSelected(int button) {
		if (button == 2) {
			LogUtils.writeLog_pay(UniPay.getContext(pay), "", "12", "用户取消支付",
					"true");
			UniPay.showPayFailure(pay, "用户取消支付");
		}
	}
}
