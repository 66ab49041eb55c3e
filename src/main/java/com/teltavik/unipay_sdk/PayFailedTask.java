/*
 * Runnable that reports a generic payment failure on the UniPay singleton.
 */
package com.teltavik.unipay_sdk;

class PayFailedTask implements Runnable {
	final UniPay pay;

	PayFailedTask(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void run() {
		UniPay.showPayFailure(UniPay.getInstance(), "支付失败");
	}
}
