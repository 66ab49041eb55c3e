/*
 * Holds the shared payment constants and lookups: provider ids, which double as pay-order ids, the
 * result-code layout, a product-id splitter and a per-provider table of callback and notify
 * addresses. getSupportedProviders picks the ids offered on this device from the carrier checks in
 * AppUtils. The two server getters read PAYORDER_CONFIGS by provider id, so they return null until
 * a config has been stored for that id.
 */
package com.cybelix.game.client.payment;

import android.util.SparseArray;

import com.cybelix.game.android.app.AppUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 支付共享信息中心
 */
public final class PayOrderManager {
	
	// provider id == payorder id for compatibility
	public static final int Provider_Not_Selected = 0;
	public static final int PayOrder_Diandian = 1;
	public static final int PayOrder_NdStore = 2;
	
	public static final int PayOrder_MMBilling = 6; // mobile bills
	public static final int PayOrder_CTEStore = 7; // CTE telecom service
	
	public static final int PayOrder_UniconStore = 10;
	public static final int PayOrder_MMSMSBilling = 12; // sms bills
	public static final int PayOrder_QIHUBilling = 13;
	public static final int PayOrder_G3Billing = 14; // 3G bills
	public static final int PayOrder_LenovoStore = 15;
	public static final int PayOrder_UniPay = 16; // UniPay
	
	static boolean USE_LAN_IP = false;
	
	// payment transaction info helper
	public static final int PayOrder_Result_FlagMask = 0xff000000;
	public static final int PayOrder_Result_StatusMask = 0x00ffffff;
	public static final int PayOrder_Result_Pending = 0x01000000;
	public static final int PayOrder_Result_OK = 0;
	public static final int PayOrder_Result_PendingOK = PayOrder_Result_Pending | PayOrder_Result_OK;
	public static final int PayOrder_Result_Cancelled = 2;
	public static final int PayOrder_Result_Failed = 1;
	public static final int PayOrder_Result_Unspecified = 3;

	
	static final class PayOrderConfig {
		PayOrderConfig(String callbackAddress, String notifyAddress) {
			this.callbackAddress = callbackAddress;
			this.notifyAddress = notifyAddress;
		}
		
		public final String callbackAddress;
		public final String notifyAddress;
	}
	
	// product id splitter
	static final Pattern PRODUCT_ID_SPLITTER = Pattern.compile("\\|");
	
	/**
	 * Keyed by provider id; a missing key makes both getters below return null rather than throw.
	 */
	static final SparseArray<PayOrderConfig> PAYORDER_CONFIGS = new SparseArray<PayOrderConfig>();
	
	public final static int[] getSupportedProviders() {
		ArrayList<Integer> orders = new ArrayList<Integer>();
		orders.add(PayOrder_Diandian);
		
		// The carrier checks are exclusive, so at most one carrier-billing id follows Diandian,
		// which is always first; e.g. a device where isChinaMobile() is true yields {1, 6}.
		if (AppUtils.isChinaMobile()) {
			orders.add(PayOrder_MMBilling);
		}
		else if (AppUtils.isChinaUnicon()) {
			orders.add(PayOrder_UniPay);
		}
		else if (AppUtils.isChinaTelcom()) {
			orders.add(PayOrder_CTEStore);
		}
		
		// Unboxes the list into the int[] callers expect, keeping the order in which ids were
		// added.
		int count = 0, providers[] = new int[orders.size()];
		for (int order : orders) {
			providers[count++] = order;
		}
		
		return providers;
	}
	
	public static final String getCallbackServer(int provider) {
		PayOrderConfig config = PAYORDER_CONFIGS.get(provider);
		return config != null ? config.callbackAddress : null;
	}
	
	public static final String getNotifyServer(int provider) {
		PayOrderConfig config = PAYORDER_CONFIGS.get(provider);
		return config != null ? config.notifyAddress : null;
	}
}
