package com.teltavik.unipay_sdk;

import android.app.Activity;

import com.teltavik.dialog.ExchangeCodeSuccess;
import com.teltavik.dialog.PExchangeCodeSuccess;

/**
 * Reports a failed exchange in the exchange dialog with failure text. Both orientations use
 * ExchangeFailListener.
 */
class ShowExchangeDialogTask implements Runnable {
	final ExchangeHolder owner;

	ShowExchangeDialogTask(ExchangeHolder owner) {
		this.owner = owner;
		return;
	}

	@Override
	public void run() {
		// orientation 0 is landscape; otherwise the portrait dialog is used
		if (((Activity) UniPay.getContext(owner.pay)).getRequestedOrientation() == 0) {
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
