/*
 * Stand-in for the UniPay billing SDK's portrait exchange-code dialog: the same plain dialog as the
 * landscape one.
 */
package com.teltavik.dialog;

import android.content.Context;

public class PExchangeCodeSuccess extends ExchangeCodeSuccess {

	public PExchangeCodeSuccess(Context context, String telephone, String text,
			ExchangeCodeSuccessListener listener) {
		super(context, telephone, text, listener);
	}
}
