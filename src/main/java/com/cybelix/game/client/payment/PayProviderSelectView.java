/*
 * Shows the dialog in which the player picks a payment provider, and reports the pick to native
 * code. showProvidersAlert reorders the given ids, then fills a label array and a label-to-id map
 * held in fields, and the dialog's click handler reads both back by the clicked row. Diandian is
 * never shown under its own label but as three fixed labels that all map to its id; picking one of
 * them also sets the matching Diandian channel. The chosen id goes through onSelectedPayOrder to
 * PaymentNativeExports.
 */
package com.cybelix.game.client.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashMap;

public class PayProviderSelectView {
	private static final String TAG = PayProviderSelectView.class.getSimpleName();	

	private Activity mActivity;

	AlertDialog.Builder builder;
	HashMap mProvidersMap;
	String[] mProvidersName;
	
	public PayProviderSelectView(Activity activity) {
		mActivity = activity;
	}
	
	
	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	
	
	/**
	 * Several ids share one label, so in mProvidersMap a later id put under that label replaces
	 * the earlier one; ids with no case fall back to the default label.
	 */
	private String getProviderName(int id){
		switch(id){

		case PayOrderManager.PayOrder_MMBilling:
			return "手机话费支付";
			
			
		case PayOrderManager.PayOrder_CTEStore:
			return "手机话费支付";
			
		case PayOrderManager.PayOrder_UniPay:
			return "手机话费支付";
			
		case PayOrderManager.PayOrder_MMSMSBilling:
			return "手机话费支付";
			
		case PayOrderManager.PayOrder_Diandian:
			return "其他支付(支付宝,财付通,充值卡)";
			
			
		case PayOrderManager.PayOrder_QIHUBilling:
			return "奇虎支付(支付宝,充值卡)";
			
		case PayOrderManager.PayOrder_G3Billing:
			return "3G支付(支付宝,充值卡)";
			
			
		case PayOrderManager.PayOrder_LenovoStore:
			return "联想支付(支付宝,充值卡)";
			
		case PayOrderManager.PayOrder_NdStore:
			return "91支付";
			
		case PayOrderManager.PayOrder_UniconStore:
			return "手机话费支付";
			
		}
		return "手机支付";

	}
	public void showProvidersAlert(int[] payOrders, String name, float price) {
		int[] arrayOrders = new int[payOrders.length];

		int length = payOrders.length;
		int hasDiandian = 0;
		int supportcount = 0;
		int others_order = 0;
		// Carrier-billing ids are packed from the front in input order, other ids, Diandian among
		// them, from the back.
		for (int i = 0; i < payOrders.length; i++){
			if (payOrders[i] == PayOrderManager.PayOrder_Diandian){
				others_order++;
				arrayOrders[payOrders.length - others_order] = PayOrderManager.PayOrder_Diandian;
				// Diandian takes one slot but becomes three labels, so the label array needs two
				// more entries; e.g. {1, 6} puts 6 at slot 0 and 1 at slot 1, gives length 4, and
				// ends with the carrier label followed by the three Diandian labels.
				length = payOrders.length + 2;
			}
			else if (payOrders[i] == PayOrderManager.PayOrder_MMBilling){
				supportcount++;
				arrayOrders[supportcount - 1] = PayOrderManager.PayOrder_MMBilling;
			}
			else if (payOrders[i] == PayOrderManager.PayOrder_MMSMSBilling){
				supportcount++;
				arrayOrders[supportcount - 1] = PayOrderManager.PayOrder_MMSMSBilling;
			}
			else if (payOrders[i] == PayOrderManager.PayOrder_CTEStore){
				supportcount++;
				arrayOrders[supportcount - 1] = PayOrderManager.PayOrder_CTEStore;
			}
			else if (payOrders[i] == PayOrderManager.PayOrder_UniconStore){
				supportcount++;
				arrayOrders[supportcount - 1] = PayOrderManager.PayOrder_UniconStore;
			}
			else if (payOrders[i] == PayOrderManager.PayOrder_UniPay){
				supportcount++;
				arrayOrders[supportcount - 1] = PayOrderManager.PayOrder_UniPay;
			}
			
			
			else {
				others_order++;
				arrayOrders[payOrders.length - others_order] = payOrders[i];
			}
		}
		
		
		mProvidersMap = new HashMap();
		mProvidersName = new String[length];
		
		
		int index = 0;
		
		
		
		// Diandian is only flagged here, not labelled, so its three labels always land after every
		// other label.
		for(int i = 0; i < arrayOrders.length; i++){
			
			if (arrayOrders[i] == PayOrderManager.PayOrder_Diandian){
				hasDiandian = 1;
				continue;
			}
			else{
				mProvidersMap.put(getProviderName(arrayOrders[i]), arrayOrders[i]);
				mProvidersName[index] = getProviderName(arrayOrders[i]);
				index++;
			}
		}
		
		// Diandian is split into three separate entries
		if (hasDiandian == 1){
			mProvidersMap.put("支付宝", PayOrderManager.PayOrder_Diandian);
			mProvidersMap.put("手机充值卡", PayOrderManager.PayOrder_Diandian);
			mProvidersMap.put("其他（财付通、Q币卡，游戏卡）", PayOrderManager.PayOrder_Diandian);
			mProvidersName[index++] = "支付宝";
			mProvidersName[index++] = "手机充值卡";
			mProvidersName[index++] = "其他（财付通、Q币卡，游戏卡）";
		}


		
		builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("请选择支付方式");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		
		// The clicked row picks the label and the label picks the id from mProvidersMap, so both
		// must come from the same showProvidersAlert call.
		builder.setItems(mProvidersName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String payName = mProvidersName[which];
				int payOrder = (Integer) mProvidersMap.get(payName);
				// Every pick is reported first; only the three Diandian labels then also set a
				// channel on DiandianPaySDK.
				PayProviderSelectView.onSelectedPayOrder(payOrder);
				
				if (payName.equals("支付宝")){
					DiandianPaySDK.setDpayChannel("alipayauto");
				}
				else if (payName.equals("手机充值卡")){
					DiandianPaySDK.setDpayChannel("pay19-mobile");
				}
				else if (payName.equals("其他（财付通、Q币卡，游戏卡）")){
					DiandianPaySDK.setDpayChannel("default_dpay_mode");
				}
				
				
			}

		});

		builder.setNegativeButton("取消", null);
		builder.show();
		
	}
	
	/**
	 * Logs the id and hands it to PaymentNativeExports, which queues the native callback instead
	 * of running it on this thread.
	 */
	public static void onSelectedPayOrder(int providerId){
		Log.i(TAG, "select payment:" + providerId);
		
		PaymentNativeExports.onProviderSelectedSafe(providerId);
	}
	
	

	public void showProvidersAlert(int[] providers,
			BuyInfo buyitem){
		showProvidersAlert(providers, buyitem.getProductName(), (float)buyitem.getProductPrice());
	}
		
		
}
