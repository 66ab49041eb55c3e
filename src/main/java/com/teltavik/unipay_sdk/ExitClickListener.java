/*
 * Forwards a view click to the UniPay singleton's exit, passing the owning activity.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UniPay.getInstance().exit(activity);
	}

}
