/*
 * Shows an OtherPayLostPersonalMessage dialog describing the pending payment (game, company,
 * props, amount and telephone), with a LostPersonalMessageListener attached. dialogType decides
 * which identifier the dialog receives.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.OtherPayLostPersonalMessage;
import com.teltavik.tools.MultimodeConfig;

class ShowOtherPayDialogTask implements Runnable {
	final int dialogType;
	final UniPay pay;

	ShowOtherPayDialogTask(UniPay pay, int dialogType) {
		this.pay = pay;
		this.dialogType = dialogType;
	}

	@Override
	public void run() {
		// Types 0 and 1 pass the login phone number; any other type passes the IMSI from
		// MultimodeConfig instead.
		if (this.dialogType == 0 || this.dialogType == 1) {
			// Money is divided by 100.0 and turned into a decimal string, so 1000 becomes "10.0".
			new OtherPayLostPersonalMessage(UniPay.getContext(this.pay),
					this.dialogType, UniPay.getLoginInfo(this.pay).getPhoneNum(),
					UniPay.getPayValueBean(this.pay).getGame(), UniPay
							.getPayValueBean(this.pay).getCompany(), UniPay
							.getPayInfo(this.pay).getProps(), String
							.valueOf(UniPay.getPayInfo(this.pay).getMoney()
									/ 100.0D), UniPay.getPayValueBean(this.pay)
							.getTelephone(), new LostPersonalMessageListener(
							this.pay)).show();
		} else {
			new OtherPayLostPersonalMessage(UniPay.getContext(this.pay),
					this.dialogType, MultimodeConfig.getImsi(), UniPay
							.getPayValueBean(this.pay).getGame(), UniPay
							.getPayValueBean(this.pay).getCompany(), UniPay
							.getPayInfo(this.pay).getProps(), String
							.valueOf(UniPay.getPayInfo(this.pay).getMoney()
									/ 100.0D), UniPay.getPayValueBean(this.pay)
							.getTelephone(), new LostPersonalMessageListener(
							this.pay)).show();
		}

	}
}
