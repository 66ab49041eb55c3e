/*
 * Stand-in for the UniPay billing SDK's task run after the pay request answer: the stand-in never
 * pays, so it ends the payment as failed.
 */
package com.teltavik.unipay_sdk;

class PayRequestSuccessTask implements Runnable {
	final PayRequestListener owner;

	PayRequestSuccessTask(PayRequestListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		UniPay.showPayFailure(owner.pay, "支付失败");
	}
}
