/*
 * Stand-in for China Telecom's e-store pay screen (com.estore.ui.CTEStoreSDKActivity), a carrier
 * billing service that cannot be had here. It checks the order it is started with and finishes at
 * once with a "resultCode" extra: unpaid, or a parameter error; only a test may set sPaid to have
 * it answer paid (0).
 */
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CTEStoreSDKActivity extends Activity {
	private static final int RESULT_PAID = 0;
	private static final int RESULT_PARAMETER_ERROR = 2;
	private static final int RESULT_NOT_PAID = 3;

	/** Set by tests alone: orders are then answered paid. */
	public static boolean sPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle order = getIntent().getExtras();
		int code;
		if (order == null || TextUtils.isEmpty(order.getString("appid"))
				|| TextUtils.isEmpty(order.getString("apsecret"))
				|| TextUtils.isEmpty(order.getString("appcode"))
				|| TextUtils.isEmpty(order.getString("requestId"))
				|| !isPositive(order.getString("price"))) {
			code = RESULT_PARAMETER_ERROR;
		} else {
			code = sPaid ? RESULT_PAID : RESULT_NOT_PAID;
		}
		Intent result = new Intent();
		result.putExtra("resultCode", code);
		setResult(code == RESULT_PAID ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}

	private static boolean isPositive(String price) {
		try {
			return Integer.parseInt(price) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
