/*
 * Runs after the payment request fails. It logs that verification info could not be obtained,
 * passing "false" as the last flag where the other logs here pass "true", and reports that failure
 * to the user.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.log.LogUtils;

class VerifyInfoFailTask implements Runnable {
	final PayRequestListener requestListener;

	VerifyInfoFailTask(PayRequestListener requestListener) {
		this.requestListener = requestListener;
	}

	@Override
	public void run() {
		LogUtils.writeLog_pay(
				UniPay.getContext(this.requestListener.pay),
				"", "11", "获取验证信息失败", "false");
		UniPay.showPayFailure(this.requestListener.pay, "获取验证信息失败");
	}
}
