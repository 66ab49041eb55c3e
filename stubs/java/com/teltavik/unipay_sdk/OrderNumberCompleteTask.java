/*
 * Stand-in for the UniPay billing SDK's task run after the order-number answer: the stand-in never
 * pays, so it ends the payment as failed.
 */
package com.teltavik.unipay_sdk;

class OrderNumberCompleteTask implements Runnable {
	final OrderNumberListener owner;

	OrderNumberCompleteTask(OrderNumberListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		UniPay.showPayFailure(owner.pay, "支付失败");
	}
}
