/*
 * Stand-in for the UniPay billing SDK's VAC failure dialog: the error table's message and notice
 * and one button (button 1).
 */
package com.teltavik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teltavik.Alipay.MobileSecurePayHelper.DialogListener;
import com.teltavik.errormsg.ErrorMsgBean;

public class VacPayFailDialog extends AlertDialog {

	public VacPayFailDialog(Context context, ErrorMsgBean bean, final DialogListener listener) {
		super(context);
		setTitle("支付失败");
		setMessage(bean.getMsg() + "\n" + bean.getNotice());
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.buttonSelected(1);
			}
		});
	}
}
