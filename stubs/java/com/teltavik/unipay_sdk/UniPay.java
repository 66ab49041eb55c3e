/*
 * Stand-in for the UniPay billing SDK's entry point. It offers the VAC path only: pay keeps what
 * init and pay were given and shows the confirmation dialog; confirming sends the VAC request to
 * MultimodeConfig.VAC_URL, whose stand-in billing network answers unpaid. Every payment ends in
 * the callback's PayResult: 3 when the user cancels, 2 when it fails.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.LoginInfoBean;
import com.teltavik.beans.PayValueBean;
import com.teltavik.beans.UniPay3rdRsp;
import com.teltavik.beans.VacResultBean;
import com.teltavik.errormsg.ErrorMsgDBHelper;
import com.teltavik.net.AsyncMultimode;
import com.teltavik.tools.MultimodeConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class UniPay {

	public interface UniPayCallBack {
		void PayResult(int status, String order);
	}

	static final int PAY_SUCCESS = 1;
	static final int PAY_FAILED = 2;
	static final int PAY_CANCELLED = 3;
	static final int PAY_SUBMITTED = 9;
	static final String CANCEL_MESSAGE = "用户取消支付";

	private static UniPay instance;

	private Context context;
	private GameBaseBean gameBean;
	private PayValueBean payInfo;
	private UniPayCallBack callBack;
	private ProgressDialog progressDialog;
	private LoginInfoBean loginInfo;
	private UniPay3rdRsp pay3rdRsp;
	private VacResultBean vacResult;
	private ErrorMsgDBHelper dbHelper;
	private final AsyncMultimode requester = new AsyncMultimode();
	private final Map<String, String> requestParams = new LinkedHashMap<String, String>();

	public static UniPay getInstance() {
		if (instance == null) {
			instance = new UniPay();
		}
		return instance;
	}

	public void init(Context context, GameBaseBean bean) {
		this.context = context;
		this.gameBean = bean;
		this.dbHelper = new ErrorMsgDBHelper(context.getApplicationContext());
	}

	// The stand-in offers the VAC path only, so the other pay channels stay off.
	public void setCpOtherPay(boolean otherPay) {
	}

	public void setPaySelected(boolean selected, boolean showSelector) {
	}

	public void pay(Activity activity, PayValueBean bean, UniPayCallBack callBack) {
		this.context = activity;
		this.payInfo = bean;
		this.callBack = callBack;
		activity.runOnUiThread(new ShowVacEnsureDialogTask(this));
	}

	public void exit(Activity activity) {
		activity.finish();
	}

	public boolean isSupportSms() {
		return false;
	}

	public void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public void DismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	static Context getContext(UniPay pay) {
		return pay.context;
	}

	static ProgressDialog getProgressDialog(UniPay pay) {
		return pay.progressDialog;
	}

	// The stand-in asks for no user authentication.
	static boolean isAuthPending(UniPay pay) {
		return false;
	}

	static GameBaseBean getPayValueBean(UniPay pay) {
		return pay.gameBean;
	}

	static PayValueBean getPayInfo(UniPay pay) {
		return pay.payInfo;
	}

	static LoginInfoBean getLoginInfo(UniPay pay) {
		return pay.loginInfo;
	}

	static UniPay3rdRsp getPay3rdRsp(UniPay pay) {
		return pay.pay3rdRsp;
	}

	static void setPay3rdRsp(UniPay pay, UniPay3rdRsp rsp) {
		pay.pay3rdRsp = rsp;
	}

	static VacResultBean getVacResult(UniPay pay) {
		return pay.vacResult;
	}

	static void setVacResult(UniPay pay, VacResultBean result) {
		pay.vacResult = result;
	}

	static ErrorMsgDBHelper getDbHelper(UniPay pay) {
		return pay.dbHelper;
	}

	static AsyncMultimode getRequester(UniPay pay) {
		return pay.requester;
	}

	static Map<String, String> getRequestParams(UniPay pay) {
		return pay.requestParams;
	}

	static void prepareVacRequest(UniPay pay) {
		pay.requestParams.clear();
		pay.requestParams.put("appid", pay.gameBean.getAppid());
		pay.requestParams.put("cpid", pay.gameBean.getCpid());
		pay.requestParams.put("prmcode", pay.gameBean.getPrmCode());
		pay.requestParams.put("vaccode", pay.payInfo.getVacCode());
		pay.requestParams.put("customcode", pay.payInfo.getCustomCode());
		pay.requestParams.put("fee", String.valueOf(pay.payInfo.getMoney()));
		pay.requestParams.put("orderid", pay.payInfo.getGameCode());
		pay.requestParams.put("vacmode", pay.payInfo.getVac_mode());
		pay.requestParams.put("callbackurl", MultimodeConfig.getCallbackUrl());
	}

	static void showMessage(UniPay pay, String message) {
		Toast.makeText(pay.context, message, Toast.LENGTH_SHORT).show();
	}

	static void showPayFailure(UniPay pay, String message) {
		showMessage(pay, message);
		pay.callBack.PayResult(CANCEL_MESSAGE.equals(message) ? PAY_CANCELLED : PAY_FAILED,
				pay.payInfo.getGameCode());
	}

	static void showPaySuccess(UniPay pay, String message) {
		showMessage(pay, message);
		pay.callBack.PayResult(PAY_SUCCESS, pay.payInfo.getGameCode());
	}

	static void showPaySubmitted(UniPay pay, String message) {
		showMessage(pay, message);
		pay.callBack.PayResult(PAY_SUBMITTED, pay.payInfo.getGameCode());
	}

	static void onPayRequestSent(UniPay pay) {
		showPaySubmitted(pay, "支付已提交");
	}
}
