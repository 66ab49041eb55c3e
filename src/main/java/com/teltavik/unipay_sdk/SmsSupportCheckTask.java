/*
 * Reports the payment outcome based on SMS support: success when the UniPay supports SMS,
 * otherwise a submitted notice.
 */
package com.teltavik.unipay_sdk;

class SmsSupportCheckTask implements Runnable {
	final SmsSupportCallback owner;

	SmsSupportCheckTask(SmsSupportCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.pay.isSupportSms()) {
			UniPay.showPaySuccess(owner.pay, "支付成功");
		} else {
			UniPay.showPaySubmitted(owner.pay, "支付已提交");
		}
	}
}
