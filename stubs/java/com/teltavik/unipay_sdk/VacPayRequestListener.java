/*
 * Stand-in for the UniPay billing SDK's VAC answer listener. The stand-in billing network never
 * pays, so every answer is kept and shown as a failure with its status; a failed request ends in
 * PayFailedTask.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;

import com.teltavik.beans.VacResultBean;
import com.teltavik.net.AsyncMultimode.RequestListener;
import com.teltavik.xmlParser.XMLUtil;

import java.io.InputStream;

class VacPayRequestListener implements RequestListener {
	final UniPay pay;

	VacPayRequestListener(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void onComplete(InputStream response) {
		UniPay.setVacResult(pay, (VacResultBean) XMLUtil.parserXml(VacResultBean.class, response));
		pay.DismissProgressDialog();
		((Activity) UniPay.getContext(pay)).runOnUiThread(new ShowVacPayFailTask(this));
	}

	@Override
	public void onError(Exception e) {
		pay.DismissProgressDialog();
		((Activity) UniPay.getContext(pay)).runOnUiThread(new PayFailedTask(pay));
	}
}
