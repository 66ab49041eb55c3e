/*
 * Stand-in for the UniPay billing SDK's landscape exchange-code dialog: the text and service phone
 * it is given and one button (result 1).
 */
package com.teltavik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ExchangeCodeSuccess extends AlertDialog {

	public interface ExchangeCodeSuccessListener {
		void OneSure(int result);
	}

	public ExchangeCodeSuccess(Context context, String telephone, String text,
			final ExchangeCodeSuccessListener listener) {
		super(context);
		setMessage(text + "\n客服电话：" + telephone);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.OneSure(1);
			}
		});
	}
}
