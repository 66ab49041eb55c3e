/*
 * Receives the order-number request's response. On success it parses the XML stream into a
 * UniPay3rdRsp stored on the UniPay, closes the progress dialog and posts OrderNumberCompleteTask
 * to the UI thread. On error it closes the dialog, logs the failure and posts OrderNumberFailTask.
 * Both paths cast the context to Activity, so it must be one.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;

import com.teltavik.beans.UniPay3rdRsp;
import com.teltavik.log.LogUtils;
import com.teltavik.net.AsyncMultimode.RequestListener;
import com.teltavik.xmlParser.XMLUtil;

import java.io.InputStream;

class OrderNumberListener implements RequestListener {
	final UniPay pay;

	OrderNumberListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void onComplete(InputStream response) {
		UniPay.getInstance().DismissProgressDialog();
		UniPay.setPay3rdRsp(pay, (UniPay3rdRsp) XMLUtil.parserXml(UniPay3rdRsp.class,
				response));
		pay.DismissProgressDialog();
		((Activity) UniPay.getContext(pay)).runOnUiThread(new OrderNumberCompleteTask(this));
	}

	@Override
	public void onError(Exception e) {
		pay.DismissProgressDialog();
		LogUtils.writeLog_pay(UniPay.getContext(pay), "", "32", "获取订单号失败",
				"true");
		((Activity) UniPay.getContext(pay)).runOnUiThread(new OrderNumberFailTask(this));
	}
}
