/*
 * Turns the stored third-party response into a payment outcome. With no response, the server
 * request failed; HRet "0" with status "00000" means the request was submitted; anything else is a
 * failure.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.log.LogUtils;

class PayResultTask implements Runnable {
	final PayQueryHolder owner;

	PayResultTask(PayQueryHolder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String fail_msg = "支付失败";
		if (UniPay.getPay3rdRsp(owner.pay) != null) {
			// MENO "E01,card declined" gives "card declined". Without a comma, indexOf is -1, so
			// substring(0) keeps the whole MENO. A null MENO throws, the exception is swallowed,
			// and the default message stays.
			try {
				fail_msg = UniPay
						.getPay3rdRsp(owner.pay)
						.getMENO()
						.substring(
								1 + UniPay.getPay3rdRsp(owner.pay)
										.getMENO().indexOf(","));
			} catch (Exception e) {
			}
			if (UniPay.getPay3rdRsp(owner.pay).getHRet().equals("0")) {
				if (UniPay.getPay3rdRsp(owner.pay).getStatus()
						.equals("00000")) {
					LogUtils.writeLog_pay(UniPay.getContext(owner.pay), "",
							"2", "神州付支付请求已提交", "true");
					UniPay.onPayRequestSent(owner.pay);
				} else {
					LogUtils.writeLog_pay(UniPay.getContext(owner.pay), "",
							"3", "神州付支付失败", "true");
					UniPay.showPayFailure(owner.pay, fail_msg);
				}
			} else {
				LogUtils.writeLog_pay(UniPay.getContext(owner.pay), "", "3",
						"神州付支付失败", "true");
				UniPay.showPayFailure(owner.pay, fail_msg);
			}
		} else {
			LogUtils.writeLog_pay(UniPay.getContext(owner.pay), "", "7",
					"请求服务器失败", "true");
			UniPay.showPayFailure(owner.pay, "请求服务器失败");
		}
	}
}
