package com.mimeren.dpaylib.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cybelix.game.android.app.CommonSettings;
import com.gardatec.android.service.DownloadDialog;
import com.mimeren.dpaylib.common.ChildBrowser;
import com.mimeren.dpaylib.common.Settings;

import java.net.URLEncoder;

/**
 * Pays an order from the pay page through the Tenpay pay plug-in, an app of its own. When the
 * plug-in is missing, DownloadDialog downloads it from the payment server and starts its install.
 * Otherwise the order goes to the plug-in's service as message 1 with the order text under
 * "order"; the plug-in answers message 1 with "retcode" ("0" when paid) and "retmsg", and the pay
 * page then shows the result page, or the fail page with the code and message.
 */
public class Tenpay {

	static final String PLUGIN_PACKAGE = "com.tenpay.android.service";
	static final String PLUGIN_ACTION = "com.tenpay.android.service.PAY";
	static final String PLUGIN_FILE = "TenpayService.apk";

	private ProgressDialog mProgress;

	private ServiceConnection mConnection;

	/**
	 * what 1 carries the plug-in's answer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			closeProgress();
			unbind();
			Bundle data = msg.getData();
			String code = data.getString("retcode");
			String retmsg = data.getString("retmsg");
			Log.d("dpay", "tenpay retcode=" + code + " retmsg=" + retmsg);
			try {
				if ("0".equals(code)) {
					showDialog("支付成功。");
					browser.loadUrl(Settings.SERVER_URL + "result");
				} else {
					if (retmsg == null || retmsg.length() == 0) {
						retmsg = "未知错误！";
					}
					showDialog("支付失败。" + retmsg);
					browser.loadUrl(Settings.SERVER_URL + "tenpay/fail?code=" + code + "&msg=" + URLEncoder.encode(retmsg, "utf-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Activity activity;

	ChildBrowser browser;

	public Tenpay(Activity activity, ChildBrowser browser) {
		this.activity = activity;
		this.browser = browser;
	}

	public void pay(final String msg) {
		if (!isTenpayServiceExist(activity)) {
			new DownloadDialog(activity, CommonSettings.getSharedInstance()
					.getPaymentCallBackServer() + PLUGIN_FILE).show();
			return;
		}

		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Message request = Message.obtain(null, 1);
				Bundle data = new Bundle();
				data.putString("order", msg);
				request.setData(data);
				request.replyTo = new Messenger(mHandler);
				try {
					new Messenger(service).send(request);
				} catch (RemoteException e) {
					e.printStackTrace();
					closeProgress();
					unbind();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(PLUGIN_ACTION).setPackage(PLUGIN_PACKAGE);
		if (activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			closeProgress();
			mProgress = ProgressDialog.show(activity, null, "正在支付", false, true);
		}
	}

	/**
	 * Checks whether the Tenpay plug-in is installed on the phone.
	 */
	private static boolean isTenpayServiceExist(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unbind() {
		if (mConnection != null) {
			activity.unbindService(mConnection);
			mConnection = null;
		}
	}

	private void showDialog(String text) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", null).show();
	}
}
