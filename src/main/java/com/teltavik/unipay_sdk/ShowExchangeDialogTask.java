/*
 * Shows an exchange-result dialog carrying the pay bean's telephone and a failure message, with an
 * ExchangeFailListener handling its button.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.dialog.ExchangeCodeSuccess;
import com.teltavik.dialog.PExchangeCodeSuccess;

class ShowExchangeDialogTask implements Runnable {
	final ExchangeHolder owner;

	ShowExchangeDialogTask(ExchangeHolder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// landscape uses the landscape dialog; otherwise the portrait dialog is used
		if (((Activity) UniPay.getContext(owner.pay)).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Only an explicit landscape request picks this variant; sensor-driven or unspecified
			// orientations fall through to the portrait dialog.
			new ExchangeCodeSuccess(UniPay.getContext(owner.pay), UniPay
					.getPayValueBean(owner.pay).getTelephone(), "您兑换失败",
					new ExchangeFailListener(owner.pay)).show();
		} else {
			new PExchangeCodeSuccess(UniPay.getContext(owner.pay),
					UniPay.getPayValueBean(owner.pay).getTelephone(),
					"您兑换失败", new ExchangeFailListener(owner.pay)).show();
		}
	}
}
