/*
 * Stand-in for the UniPay billing SDK's landscape VAC confirmation dialog: the texts it is given,
 * a confirm button (result 1) and a cancel button (result 2).
 */
package com.teltavik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VacEnSureDialog extends AlertDialog {

	public interface VacEnSureResultListener {
		void VacResult(int result);
	}

	public VacEnSureDialog(Context context, String phone, String company, String telephone,
			String game, String props, String vacMode, String money,
			final VacEnSureResultListener listener) {
		super(context);
		setTitle("确认支付");
		setMessage("手机号码：" + phone + "\n游戏：" + game + "\n道具：" + props + "\n资费：" + money
				+ "元\n计费方式：" + vacMode + "\n开发商：" + company + "\n客服电话：" + telephone);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确认", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.VacResult(1);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.VacResult(2);
			}
		});
	}
}
