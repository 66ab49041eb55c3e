/*
 * Handles the payment request's response. A successful stream is parsed from XML into the
 * UniPay3rdRsp kept on the UniPay, the progress dialog closes, and PayRequestSuccessTask runs on
 * the UI thread. An error closes the dialog and runs VerifyInfoFailTask there instead.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;

import com.teltavik.beans.UniPay3rdRsp;
import com.teltavik.net.AsyncMultimode.RequestListener;
import com.teltavik.xmlParser.XMLUtil;

import java.io.InputStream;

class PayRequestListener implements RequestListener {
	final UniPay pay;

	PayRequestListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void onComplete(InputStream response) {
		UniPay.setPay3rdRsp(pay, (UniPay3rdRsp) XMLUtil.parserXml(UniPay3rdRsp.class,
				response));
		pay.DismissProgressDialog();
		((Activity) UniPay.getContext(pay)).runOnUiThread(new PayRequestSuccessTask(this));
	}

	@Override
	public void onError(Exception e) {
		pay.DismissProgressDialog();
		((Activity) UniPay.getContext(pay)).runOnUiThread(new VerifyInfoFailTask(this));
	}
}
