/*
 * Java entry points that the native payment layer calls: selectProvider shows the provider dialog,
 * and payByProvider starts the chosen provider's SDK, both on the UI thread through UIThread. One
 * dialog view is kept and reused with the current activity. The CTE store SDK instance is held in
 * a static field, so the activity result with request code 256 can be passed back to it. That
 * result arrives through the listener registered in the static block.
 */
package com.cybelix.game.client.payment;

import android.app.Activity;
import android.content.Intent;

import com.cybelix.game.android.app.GameActivityBase;
import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.UIThread;

public class PaymentJavaExports {
	
	private static final String TAG = PaymentJavaExports.class.getSimpleName();
	private static PayProviderSelectView sPayProviderSelectView;
	private static CTEStorePaySDK sCTEStoreSDK;
	static {		
		GameActivityBase.addActivityResultListener(PaymentJavaExports.class);
	}
	
	static void showProviderSelectView(Activity activity, int[] payOrders, BuyInfo buyItem) {
		// Created once; later calls only swap in the current activity before showing the dialog.
		if (sPayProviderSelectView == null) {
			sPayProviderSelectView = new PayProviderSelectView(activity);
		} else {
			Log.d(TAG, "PayOrderAlertView is shown");
			sPayProviderSelectView.setActivity(activity);
		}
		
		sPayProviderSelectView.showProvidersAlert(payOrders, buyItem);
	}
	
	static void startCTEStorePaySDK(BuyInfo buyItem, Activity activity) {
		sCTEStoreSDK = new CTEStorePaySDK(activity, buyItem);
	}
	
	public static void selectProvider(final int[] payOrders, final BuyInfo buyItem) {
		Log.d(TAG, "OnAndroidGeneralPayOrder payOrders:" + payOrders);
		
		final GameActivityBase activity = GameActivityBase.getInstance();
		UIThread.run(new Runnable() {
			@Override
			public void run() {
				showProviderSelectView(activity, payOrders, buyItem);
			}
		});
	}
	
	public static void payByProvider(final int provider, final BuyInfo buyItem) {
		Log.d(TAG, "payByProvider:" + provider);
		final GameActivityBase activity = GameActivityBase.getInstance();
		// Cleared on every call, so only a purchase started through the CTE store case below
		// leaves an instance for onActivityResult to use.
		sCTEStoreSDK = null;
		
		UIThread.runDelayed(new Runnable() {
			@Override
			public void run() {
				// Ids without a case here, such as the SMS or Unicon store ids, do nothing;
				// Provider_Not_Selected only trips the assert when assertions are enabled.
				switch(provider) {
				case PayOrderManager.Provider_Not_Selected:
					assert(false);
					break;
				case PayOrderManager.PayOrder_MMBilling:
					IAPPaySDK.getInstance().payOrder(activity, buyItem);
					break;
				case PayOrderManager.PayOrder_CTEStore:			
					startCTEStorePaySDK(buyItem, activity);
					break;
				
				case PayOrderManager.PayOrder_Diandian:
					new DiandianPaySDK(activity).payOrder(buyItem);
					break;
					
				case PayOrderManager.PayOrder_UniPay:
					new UniPaySDK(activity, buyItem);
					break;
					
				}
			}
		}, 100);
		
	}
		
	public static void platformLogin(final int provider){
		Log.d(TAG, "platformLogin provider: " + provider);

		UIThread.run(new Runnable() {
			@Override
			public void run() {
			
			}
		});
	}

	public static void platformCommunity(final int provider){
		Log.d(TAG, "platformCommunity provider: " + provider);

		UIThread.run(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
	
	
	public static int[] getDeviceSupportedProviders() {
		return PayOrderManager.getSupportedProviders();
	}
	
	/**
	 * Returns false in every case, including after forwarding; the instance is dropped after its
	 * one result.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 256:
			if (sCTEStoreSDK != null) {
				sCTEStoreSDK.onActivityResult(requestCode, resultCode, data);
				sCTEStoreSDK = null;
			}
			break;
		}
		return false;
	}
}
