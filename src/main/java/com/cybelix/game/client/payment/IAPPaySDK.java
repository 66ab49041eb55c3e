/*
 * Runs purchases through the mm.purchasesdk Purchase service from one shared instance. payOrder
 * takes the app id, key and pay code from the product id. On the first call it initializes
 * Purchase behind a progress dialog, and onInitFinish then places the order; later calls order at
 * once. Purchase answers through the listener methods, and onBillingFinish turns the billing
 * status into a PaymentNativeExports call.
 */
package com.cybelix.game.client.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.UIThread;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPPaySDK implements OnPurchaseListener{

    private static final String TAG = IAPPaySDK.class.getSimpleName();

	/**
	 * Created lazily by getInstance and held in a static field, so the Purchase object and
	 * credentials carry over between purchases.
	 */
	private static IAPPaySDK iapPayment;
	private String APPID = null;
	private String APPKEY = null;
	private String APPCODE = null;

	private Activity mActivity;
	private Purchase mPurchase;

	private ProgressDialog mProgressDialog;
	
	/**
	 * Item from the most recent payOrder call. onInitFinish and onBillingFinish read it, so a
	 * newer call replaces the item those callbacks see.
	 */
	BuyInfo buyItem;

	public static IAPPaySDK getInstance() {
		if (iapPayment == null) {
			iapPayment = new IAPPaySDK();
		}
		return iapPayment;
	}

	// 支付订单
	public void payOrder(final Activity activity_, final BuyInfo info) {
		
		mActivity = activity_;
		buyItem = info;

		final String productId = info.getProductId();
		// The product id must split into at least three parts (app id, app key, pay code, in that
		// order); fewer parts throw an index error here.
		final String[] productIdSet = PayOrderManager.PRODUCT_ID_SPLITTER
				.split(productId);
		APPID = productIdSet[0];
		APPKEY = productIdSet[1];
		APPCODE = productIdSet[2];

		// Purchase is created and initialized only once; for this first call the order is placed
		// from onInitFinish after init reports back.
		if (mPurchase == null) {
			showProgressDialog();
			mPurchase = Purchase.getInstance();
			try {
				mPurchase.setAppInfo(APPID, APPKEY);
				mPurchase.init(mActivity, this);
			} catch (Exception e) {
				e.printStackTrace();
				// Cleared so the next payOrder tries init again; the failure is reported at once.
				mPurchase = null;
				dismissProgressDialog();
				PaymentNativeExports.onPayFinishedSafe(6, 1);
			}
		} else {
			order(buyItem);
		}
	}

	public void order(BuyInfo info) {
		try {
			Log.d("pay order", "pay order is :" + APPCODE);
			String orderId = info.getOrderId();
			String warePriceId = orderId;
			// Only the first 16 characters of the order id are sent, so a 20-character id loses
			// its last 4.
			if (orderId.length() > 16)
				warePriceId = orderId.substring(0, 16);
			mPurchase.order(mActivity, APPCODE, info.getCount(), warePriceId,
					this);
		} catch (Exception e) {
			e.printStackTrace();
			// Reported with the same failure code as a failed init.
			PaymentNativeExports.onPayFinishedSafe(6, 1);
		}
	}

	public void query(BuyInfo info) {
		try {
			// The answer arrives in onQueryFinish; a thrown error is only printed.
			mPurchase.query(mActivity, APPCODE, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearCache() {
		try {
			mPurchase.clearCache(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(mActivity.getText(R.string.processing));
		}
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	final void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@Override
	public void onAfterApply() {
		Log.i(TAG, "onAfterApply");
	}

	@Override
	public void onAfterDownload() {
		Log.i(TAG, "onAfterDownload");
	}

	@Override
	public void onBeforeApply() {
		Log.i(TAG, "onBeforeApply");
	}

	@Override
	public void onBeforeDownload() {
		Log.i(TAG, "onBeforeDownload");
	}

	@Override
	public void onInitFinish(int statusCode) {

		Log.d(TAG, "Init finish, status code = " + statusCode);
		Log.d(TAG, "初始化结果：" + Purchase.getReason(statusCode));
		// Places the order whatever the status code. It runs on the UI thread because it also
		// dismisses the dialog.
		UIThread.run(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				order(buyItem);
			}
		});
	}

	@Override
	public void onBillingFinish(int statusCode, HashMap infoFlee) {
		Log.d(TAG, "billing finish, status code = " + statusCode);
		String aResult;
		Bundle bundle;
		switch (statusCode) {
		// Codes 102 and 104 are handled as success. The bundle pairs the game's own order id with
		// the OrderId from the result map as the receipt.
		case 102:
		case 104:
			printResult(infoFlee);

			bundle = new Bundle();
			bundle.putString("order_id", buyItem.getOrderId());
			bundle.putString("receipt", (String) infoFlee.get("OrderId"));
			bundle.putString("pay_channelId", "mmarket");
			PaymentNativeExports.onPayFinishedSafe(6, 16777216, bundle);

			break;
		// 401 passes 2; every other status passes 1.
		case 401:
			aResult = "订购结果：" + Purchase.getReason(statusCode);
			Log.d(TAG, aResult);
			PaymentNativeExports.onPayFinishedSafe(6, 2);
			break;
		default:
			aResult = "订购结果：" + Purchase.getReason(statusCode);
			Log.d(TAG, aResult);
			PaymentNativeExports.onPayFinishedSafe(6, 1);
			break;
		}

	}

	@Override
	public void onQueryFinish(int statusCode, HashMap queryInfoMap) {

		Log.d(TAG, "license finish, status code = " + statusCode);
		String aResult = "查询成功,该商品已购买";
		// Only 101 builds the purchased message from the non-blank fields, and other codes log the
		// reason; the progress dialog is dismissed either way.
		switch (statusCode) {
		case 101:
			String leftday = (String) queryInfoMap.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				aResult = aResult + ",剩余时间 ： " + leftday;
			}
			String orderid = (String) queryInfoMap.get("OrderId");
			if (orderid != null && orderid.trim().length() != 0) {
				aResult = aResult + ",OrderID ： " + orderid;
			}

			String paycode = (String) queryInfoMap.get("Paycode");

			if (paycode != null && paycode.trim().length() != 0) {
				aResult = aResult + ",Paycode:" + paycode;
			}
			break;

		default:
			aResult = "查询结果：" + Purchase.getReason(statusCode);

		}

		Log.d(TAG, aResult);
		dismissProgressDialog();
	}

	/**
	 * Builds one log line from the non-blank LeftDay, OrderId, Paycode and TradeID entries; a null
	 * map logs only the base message.
	 */
	private void printResult(HashMap orderInfoMap) {
		// 请在此打印LOG，或作其他处理
		String aResult = "订购结果：订购成功";
		if (orderInfoMap != null) {
			String leftday = (String) orderInfoMap.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				aResult = "订购结果：订购成功,剩余时间 ： " + leftday;
			}
			String orderid = (String) orderInfoMap.get("OrderId");
			if (orderid != null && orderid.trim().length() != 0) {
				aResult = aResult + ",OrderID ： " + orderid;
			}

			String paycode = (String) orderInfoMap.get("Paycode");

			if (paycode != null && paycode.trim().length() != 0) {
				aResult = aResult + ",Paycode:" + paycode;
			}

			String mTradeID = (String) orderInfoMap.get("TradeID");
			if (mTradeID != null && mTradeID.trim().length() != 0) {
				aResult = aResult + ",tradeID:" + mTradeID;
			}
		}
		Log.d(TAG, aResult);
	}

	@Override
	public void onUnsubscribeFinish(int statusCode) {
		String aResult = "退订结果：" + Purchase.getReason(statusCode);
		System.out.println(aResult);
	}

}
