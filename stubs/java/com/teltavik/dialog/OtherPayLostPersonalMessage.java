/*
 * Stand-in for the UniPay billing SDK's other-payment dialog: the texts it is given, a confirm
 * button (button 1) and a cancel button (button 2).
 */
package com.teltavik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teltavik.Alipay.MobileSecurePayHelper.DialogListener;

public class OtherPayLostPersonalMessage extends AlertDialog {

	public OtherPayLostPersonalMessage(Context context, int type, String phone, String game,
			String company, String props, String money, String telephone,
			final DialogListener listener) {
		super(context);
		setMessage("手机号码：" + phone + "\n游戏：" + game + "\n道具：" + props + "\n资费：" + money
				+ "元\n开发商：" + company + "\n客服电话：" + telephone);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确认", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.buttonSelected(1);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.buttonSelected(2);
			}
		});
	}
}
