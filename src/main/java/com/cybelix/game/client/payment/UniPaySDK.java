/*
 * Runs one UniPay purchase for a BuyInfo: the constructor reads the SDK ids out of the product id
 * and starts paying at once, so creating an instance is the purchase. doSdkPay builds the game and
 * pay-value beans, sets the notify URL, initialises UniPay and calls pay with an UnipayReuslt
 * callback. That callback maps the returned status to a result code and reports it through
 * PaymentNativeExports.
 */
package com.cybelix.game.client.payment;

import android.app.Activity;
import android.util.Log;

import com.cybelix.game.android.app.AppUtils;
import com.cybelix.game.android.app.CommonSettings;
import com.cybelix.game.android.utils.UIThread;
import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;
import com.teltavik.unipay_sdk.UniPay;

public class UniPaySDK {	
	
	final static String TAG = UniPaySDK.class.getSimpleName();
	private final Activity context;
	private final BuyInfo buyItem;
	
	private String appid = "";
	private String cpid = "";
	private String prmCode = "";
	private String vacCode = "";
	private String customCode = "";
	
	class UnipayReuslt implements UniPay.UniPayCallBack {
		
		final UniPaySDK sdk;
		UnipayReuslt(UniPaySDK uniPaySDK) {
			this.sdk = uniPaySDK;
		}		
		
		@Override
		public void PayResult(final int status, String order) {
			UIThread.run(new Runnable() {

				@Override
				public void run() {
					// Status 1 or 9 is reported as PendingOK and status 3 as Cancelled; every
					// other status is logged and is also reported as Cancelled.
					if(status == 1 || status == 9)
						PaymentNativeExports.onPayFinishedSafe(PayOrderManager.PayOrder_UniPay, PayOrderManager.PayOrder_Result_PendingOK);
					else if(status == 3)
						PaymentNativeExports.onPayFinishedSafe(PayOrderManager.PayOrder_UniPay, PayOrderManager.PayOrder_Result_Cancelled);
					else {
						Log.e(TAG, "UniPay failed with code:" + String.valueOf(status));					
						PaymentNativeExports.onPayFinishedSafe(PayOrderManager.PayOrder_UniPay, PayOrderManager.PayOrder_Result_Cancelled);
					}			
				}				
			});
			
		}
	}
	
	private static final String COMPANY = "Example Games Co., Ltd.";
	private static final String PHONE = "000-00000000";
	public UniPaySDK(Activity activity, final BuyInfo buyItem) {
		this.context = activity;
		this.buyItem = buyItem;
		try {
			// format:  appid|cpid|prmcode|vaccode|customcode
			String productId = this.buyItem.getProductId();
			// A product id with fewer than five parts throws inside this block; fields already
			// read keep their values, the rest stay empty, and doSdkPay still runs.
			String[] ids = PayOrderManager.PRODUCT_ID_SPLITTER.split(productId);
			appid = ids[0];
			cpid = ids[1];
            prmCode = ids[2];
            vacCode = ids[3];
            customCode = ids[4];
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		
		// commence payment
		doSdkPay();
	}
	
	private void doSdkPay() {
		String packageName = AppUtils.getAppName(context);
		GameBaseBean gBean = new GameBaseBean(appid, prmCode, cpid, 
				  COMPANY, PHONE, packageName);
		String gameName = buyItem.getProductName();
		// 单位是分
		int feeValue = (int)(buyItem.getProductPrice() *  buyItem.getCount())*100;
		String gameCode = buyItem.getOrderId();
		PayValueBean pvBean = new PayValueBean(vacCode, customCode, gameName, feeValue, gameCode);		
		UniPay.getInstance().init(context, gBean);
		
		// 计费点配置
		String defNotifyUrl = CommonSettings.getSharedInstance().getPaymentNotifyServer() + 
			"/api/" + CommonSettings.getSharedInstance().getPaymentNotifyAppId() + "/newltwgame/confirmorder.xml";
		
		// The URL joins the notify server, the notify app id and a fixed path, and it is set
		// before pay is called.
		MultimodeConfig.setCallbackUrl(defNotifyUrl);		
		
		pvBean.setVac_mode("2");
		UniPay.getInstance().setCpOtherPay(false);		
		UniPay.getInstance().setPaySelected(true, false);
		UniPay.getInstance().pay(context, pvBean, new UnipayReuslt(this));
		
	}
}
