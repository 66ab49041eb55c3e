/*
 * Stand-in for the Alipay wallet client's MobileSecurePayHelper: checks that the wallet app is
 * installed before a payment, and tells the player when it is not.
 */
package com.mimeren.dpaylib.ali;

import android.app.Activity;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {

	static final String WALLET_PACKAGE = "com.alipay.android.app";

	private final Activity mActivity;

	public MobileSecurePayHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean detectMobile_sp() {
		try {
			mActivity.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			BaseHelper.showDialog(mActivity, "提示", "请先安装支付宝。",
					android.R.drawable.ic_dialog_info);
			return false;
		}
	}
}
