/*
 * Stand-in for the UniPay billing SDK's task run when no order number came: it ends the payment
 * as failed.
 */
package com.teltavik.unipay_sdk;

class OrderNumberFailTask implements Runnable {
	final OrderNumberListener owner;

	OrderNumberFailTask(OrderNumberListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		UniPay.showPayFailure(owner.pay, "获取订单号失败");
	}
}
