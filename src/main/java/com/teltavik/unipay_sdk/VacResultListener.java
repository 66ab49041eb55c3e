/*
 * Handles the landscape VAC confirmation. Result 1 checks the network; if it is available, it
 * shows a progress dialog, prepares the VAC request and sends a GET to the VAC URL, answered by
 * VacPayRequestListener. Result 2 logs and reports a user cancellation.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.VacEnSureDialog.VacEnSureResultListener;
import com.teltavik.log.LogUtils;
import com.teltavik.tools.MultimodeConfig;
import com.teltavik.tools.PhoneInfoTools;

class VacResultListener implements VacEnSureResultListener {
	final UniPay pay;

	VacResultListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void VacResult(int result) {
		if (result == 1) {
			// Without a network, nothing is sent and the user is asked to retry.
			if (!PhoneInfoTools.isNetAvailable(UniPay.getContext(pay))) {
				LogUtils.writeLog_pay(UniPay.getContext(pay), "", "13",
						"状态检测失败，网络连接不可用", "true");
				UniPay.showPayFailure(pay, "您的网络连接好像有问题，请重试");
			} else {
				pay.showProgressDialog("正在支付...");
				UniPay.prepareVacRequest(pay);
				UniPay.getRequester(pay).request(MultimodeConfig.VAC_URL, "GET",
						UniPay.getRequestParams(pay), new VacPayRequestListener(
								pay));
			}
		} else if (result == 2) {
			LogUtils.writeLog_pay(UniPay.getContext(pay), "", "12", "用户取消支付",
					"true");
			UniPay.showPayFailure(pay, "用户取消支付");
		}
	}
}
