/*
 * Starts a store SDK payment for one BuyInfo and reports the outcome to native code. The
 * constructor splits the product id into key, app id and charge code, then immediately launches
 * CTEStoreSDKActivity for a result. The host activity must pass the returned Intent to
 * onActivityResult, which reports through PaymentNativeExports.onPayFinishedSafe.
 */
package com.cybelix.game.client.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.estore.ui.CTEStoreSDKActivity;
import com.cybelix.game.android.app.CommonSettings;
import com.cybelix.game.android.utils.Log;

public class CTEStorePaySDK {
	private static final boolean TESTFLAG = false;
	private static final String TAG = CTEStorePaySDK.class.getSimpleName();
	
	public static final int REQUEST_CODE_CTESTORE_PAY_ORDER = 0x100;
	private String APPID = null;
	private String APPKEY = null;
	private String APPCODE = null;

	private final Activity context;
	private final BuyInfo buyItem;

    /**
     * Keeps only letters and digits, removing every occurrence of each other character. Results
     * longer than four characters are cut to their first three plus their last: "ab-c12345"
     * becomes "abc12345" and then "abc5". Shorter results, including empty ones, pass through
     * unchanged.
     */
    private String prefixChannel(String channelId) {
        // check channelId is valid. if not valid, replace the invalid char with "".
        String ret = channelId;
        for (int i = 0; i < channelId.length(); ++ i) {
            if (!Character.isLetterOrDigit(channelId.charAt(i))) {
                String inValidChar = channelId.substring(i, i + 1);
                ret = ret.replace(inValidChar, "");
            }
        }
        // if the channelId is longer than 4, keep the first 3 chars and the last char
        if (ret.length() > 4) {
            String cut = ret.substring(0, 3);
            String suffix = ret.substring(ret.length() - 1, ret.length());
            ret = cut + suffix;
        }

        return ret;
    }
	

	public CTEStorePaySDK(final Activity context, final BuyInfo buyItem) {
		super();
		
		this.buyItem = buyItem;
		this.context = context;
		
		String productId = buyItem.getProductId();
		
		// APPKEY,APPID,APPCODE
		String[] codes = PayOrderManager.PRODUCT_ID_SPLITTER.split(productId);
		
		// The product id must split into at least three parts, in key, id, code order. Otherwise
		// indexing throws ArrayIndexOutOfBoundsException before any payment starts.
		this.APPKEY = codes[0];
		this.APPID  = codes[1];
		this.APPCODE= codes[2];

		Log.d(TAG, "CTEStore test key: %s", String.valueOf(TESTFLAG));
		Log.d(TAG, "CTEStore appid: %s", APPID);
		Log.d(TAG, "CTEStore appkey: %s",APPKEY );
		Log.d(TAG, "CTEStore appCode: %s", APPCODE);
		
		// Constructing the object is what starts the purchase.
		this.payOrder();
	}

	
	private void payOrder() {
		Intent intent_landing = new Intent();
        intent_landing.setClass(context, CTEStoreSDKActivity.class);        
        Bundle DateBundle = new Bundle();                
        DateBundle.putString("appid", APPID);//应用ID
        DateBundle.putString("apsecret", APPKEY);//应用密钥
        DateBundle.putString("appcode", APPCODE);//计费点编号ID
        DateBundle.putInt("priceType", 0);//计费类型
        DateBundle.putString("price", String.valueOf((int)buyItem.getProductPrice()));//计费金额
        DateBundle.putString("chargeName", buyItem.getProductName());//计费点名称
        DateBundle.putBoolean("testFlag", TESTFLAG);//是否为测试
        DateBundle.putString("requestId", buyItem.getOrderId());//CP订单串号
        // The channel id from CommonSettings is reduced by prefixChannel to at most four letters
        // or digits.
        DateBundle.putString("channelId", prefixChannel(CommonSettings.getSharedInstance().getChannelId()));//渠道号
        DateBundle.putBoolean("ScreenHorizontal", false);
        intent_landing.putExtras(DateBundle);
        
        context.startActivityForResult(intent_landing, REQUEST_CODE_CTESTORE_PAY_ORDER);
	}

	
	/**
	 * The requestCode and resultCode arguments are ignored; the outcome comes from the
	 * "resultCode" extra, so data must carry extras. Codes 0 and 1 count as success and any other
	 * code as failure. An absent key reads as 0 under Bundle.getInt and is therefore reported as
	 * success.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Bundle bundle_payOrder = data.getExtras();
        int returnCode = bundle_payOrder.getInt("resultCode");
        if(returnCode != 0 && 1 != returnCode) {
            // pay failed
            Log.e("pay-failue", "CTEStore pay failed!!!");
            
            PaymentNativeExports.onPayFinishedSafe(7, 1);
        }
        else {
            PaymentNativeExports.onPayFinishedSafe(7, 16777216);
        }
        
    }
}
