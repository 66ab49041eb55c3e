/*
 * Stand-in for China Mobile's MM billing SDK (mm.purchasesdk.Purchase), a carrier billing service
 * that cannot be had here. It checks what it is given and answers unpaid; only a test may set
 * sPaid to have orders answered paid, with a receipt made of the paycode, count and trade id.
 * Answers reach the listener later on the main looper.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;

public class Purchase {
	private static final int INIT_OK = 100;
	private static final int QUERY_OK = 101;
	private static final int ORDER_OK = 102;
	private static final int APP_INFO_MISSING = 110;
	private static final int NOT_INIT = 111;
	private static final int PARAMETER_ERROR = 112;
	private static final int NOT_PAID = 113;
	private static final int NOT_ORDERED = 114;
	private static final int CANCELLED = 401;

	/** Set by tests alone: orders are then answered paid. */
	public static boolean sPaid = false;

	private static Purchase sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashSet<String> mPaidCodes = new HashSet<String>();
	private String mAppId;
	private String mAppKey;
	private boolean mInitialised;

	public static Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "init ok";
		case QUERY_OK: return "already ordered";
		case ORDER_OK: return "order ok";
		case APP_INFO_MISSING: return "app id or app key missing";
		case NOT_INIT: return "not initialised";
		case PARAMETER_ERROR: return "pay code, count or trade id (16 characters at most) invalid";
		case NOT_PAID: return "not paid";
		case NOT_ORDERED: return "not ordered";
		case CANCELLED: return "cancelled";
		}
		return "unknown code " + code;
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		mInitialised = !isEmpty(mAppId) && !isEmpty(mAppKey);
		final int code = mInitialised ? INIT_OK : APP_INFO_MISSING;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void order(Context context, String payCode, int count, String tradeId,
			final OnPurchaseListener listener) {
		final HashMap<String, String> info = new HashMap<String, String>();
		final int code;
		if (!mInitialised) {
			code = NOT_INIT;
		} else if (isEmpty(payCode) || count < 1 || isEmpty(tradeId) || tradeId.length() > 16) {
			code = PARAMETER_ERROR;
		} else if (!sPaid) {
			code = NOT_PAID;
		} else {
			code = ORDER_OK;
			mPaidCodes.add(payCode);
			info.put("OrderId", payCode + "/" + count + "/" + tradeId);
			info.put("Paycode", payCode);
			info.put("TradeID", tradeId);
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, info);
			}
		});
	}

	public void query(Context context, String payCode, final OnPurchaseListener listener) {
		final HashMap<String, String> info = new HashMap<String, String>();
		final int code = !mInitialised ? NOT_INIT
				: mPaidCodes.contains(payCode) ? QUERY_OK : NOT_ORDERED;
		if (code == QUERY_OK) {
			info.put("Paycode", payCode);
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryFinish(code, info);
			}
		});
	}

	public void clearCache(Context context) {
		mPaidCodes.clear();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
