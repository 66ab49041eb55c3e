/*
 * Carries out the commands ChildBrowser parses from pay-page alerts. dismiss and onPageReturn
 * close the browser through destroy, which skips its dismiss listener, then report to the
 * callback; alipay and tenpay hand their parameters to provider classes sharing the browser's
 * activity.
 */
package com.mimeren.dpaylib.common;

import com.mimeren.dpaylib.Dpay;
import com.mimeren.dpaylib.OrderState;
import com.mimeren.dpaylib.providers.Alipay;
import com.mimeren.dpaylib.providers.Tenpay;

import java.text.ParseException;

import org.json.JSONException;

class JSInterface {

	private Dpay.Callback callback;
	private ChildBrowser browser;
	
	public JSInterface(Dpay.Callback callback, ChildBrowser browser) {
		this.callback = callback;
		this.browser = browser;
	}

	public void dismiss() {
		this.browser.destroy();
		this.callback.onPayUIDismissed(this.browser.order);
	}

	public void onPageReturn(String arg) {
		this.browser.destroy();
		try {
			// On a JSON or parse failure the trace is printed and onPayFinished is not called.
			this.callback.onPayFinished(new OrderState(arg, this.browser.order, this.browser.appKey));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void alipay(String orderParams) {
		new Alipay(this.browser.activity, this.browser).alipay(orderParams);
	}

	public void wpay(String orderParams) {
	}

	public void tenpay(String orderParams) {
		new Tenpay(this.browser.activity, this.browser).pay(orderParams);
	}

}
