/*
 * Runs an Alipay payment for order parameters sent by a pay page and routes the outcome back into
 * ChildBrowser. alipay saves the parameters, checks that the secure pay service is present and
 * starts MobileSecurePayer, which posts its answer to mHandler with what 1; a message with what 2
 * repeats the last request. The handler parses the result string, checks its signature, shows a
 * dialog and loads the server's success or failure page in the browser.
 */
package com.mimeren.dpaylib.providers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mimeren.dpaylib.ali.BaseHelper;
import com.mimeren.dpaylib.ali.Constant;
import com.mimeren.dpaylib.ali.MobileSecurePayHelper;
import com.mimeren.dpaylib.ali.MobileSecurePayer;
import com.mimeren.dpaylib.ali.ResultChecker;
import com.mimeren.dpaylib.common.ChildBrowser;
import com.mimeren.dpaylib.common.Settings;

import java.net.URLEncoder;
import java.util.List;

public class Alipay {
	
	String lastMsg;

	private ProgressDialog mProgress;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs Alipay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("dpay", strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log("dpay", strRet);
					try {
						String tradeStatus = "resultStatus={";
						// Example: for resultStatus={9000};memo={};result={...} the status is 9000
						// and memo is empty. If a marker is missing, indexOf gives -1 and
						// substring throws, so the catch below shows the raw result text.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 获取memo的内容
						String memo = strRet.substring(strRet.indexOf("memo={") + "memo={".length(), strRet.indexOf("};result"));
						
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(activity, 
									"提示",
									"您的订单信息已被非法篡改。",
									android.R.drawable.ic_dialog_alert);
						} else {// 验签成功。验签成功后再判断交易状态code
							// Success needs both status 9000 and a success flag of true in the
							// result; anything else counts as failure.
							boolean success = tradeStatus.equals("9000") && "true".equalsIgnoreCase(resultChecker.getSuccess());
							if (success) {
								// 交易成功
								BaseHelper.showDialog(activity, 
										"提示",
										"支付成功。",
										0);
								browser.loadUrl(Settings.SERVER_URL + "result");
							} else {
								// 交易失败
								if(memo.length() == 0) {
									// An empty memo is replaced by the message mapped to the
									// status code, then by a fixed default text if there is none.
									memo = (String) Constant.errMsg.get(tradeStatus);
								}
								if(memo == null || memo.length() == 0) {
									memo = "未知错误！";
								}
								BaseHelper.showDialog(activity, 
										"提示",
										"支付失败。" + memo,
										0);
								// The memo is URL-encoded so it can travel as a query value to the
								// server's failure page.
								browser.loadUrl(Settings.SERVER_URL + "alipay/fail?code=" + tradeStatus + "&msg=" + URLEncoder.encode(memo, "utf-8"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(activity,
								"提示", strRet,
									0);
					}
					break;
				}
				case 2: {
					// Repeats the payment with the parameters saved by the last alipay call.
					alipay(lastMsg);
					break;
				}
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Activity activity;
	
	ChildBrowser browser;
	
	public Alipay(Activity activity, ChildBrowser browser) {
		this.activity = activity;
		this.browser = browser;
	}
	
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if ((partner != null && partner.length() > 0) && (seller != null && seller.length() > 0))
			return true;

		return false;
	}
	
	public void alipay(String msg) {
		// Saved for the retry message handled in mHandler.
		this.lastMsg = msg;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
				this.activity);
		// When the service is missing, alipay returns without paying and no result reaches the
		// browser.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		// 检测安全支付服务及支付宝是否安装
		if (!isMobile_spExist)
			return;

		// A failed check only shows a toast; the payment still goes ahead.
		if (!checkInfo()) {
			toast("must config partner and seller.");
		}

		// start pay for this order.
		String orderInfo = msg;

		final String payInfo = orderInfo;

		// pay delivers its result to mHandler as a message with what 1.
		MobileSecurePayer msp = new MobileSecurePayer();
		// 调用pay 方法获取支付应答
		boolean bRet = msp.pay(payInfo, mHandler, 1,
				activity);

		// 处于进行支付的状态
		if (bRet) {
			// Any earlier progress dialog is closed before the new one is shown, so mProgress
			// holds at most one.
			closeProgress();
			mProgress = BaseHelper.showProgress(this.activity, null, "正在支付", false, true);
		}
	}

	/**
	 * Checks whether the Alipay app (com.alipay.android.app) is installed on the phone.
	 */
	public static boolean isMobile_spExist(Context context) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.alipay.android.app"))
				return true;
		}

		return false;
	}

	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				// Clearing the field makes repeated calls do nothing; errors from dismiss are only
				// printed.
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toast(final String msg) {
		// Posted to the UI thread, so it can be called from any thread.
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
			
		});
	}

}
