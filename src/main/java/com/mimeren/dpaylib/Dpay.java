package com.mimeren.dpaylib;

import android.app.Activity;

import com.mimeren.dpaylib.common.ChildBrowser;
import com.mimeren.dpaylib.common.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pays orders through the dpay pay pages: order() opens the page for an order in a ChildBrowser,
 * and the callback hears how it ended.
 */
public class Dpay {

	public interface Callback {
		/**
		 * The pay page was closed without a result; the order's state is unknown.
		 */
		void onPayUIDismissed(Order order);

		/**
		 * The pay page returned the order's state.
		 */
		void onPayFinished(OrderState state);
	}

	private final String mDevId;
	private final String mAppId;
	private final Activity mActivity;
	private final Callback mCallback;

	public Dpay(String devId, String appId, Activity activity, Callback callback) {
		mDevId = devId;
		mAppId = appId;
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * Opens the pay page for the order, offering the given channels (e.g. "alipayauto", "tenpay").
	 */
	public void order(Order order, String[] channels) {
		StringBuilder joined = new StringBuilder();
		for (String channel : channels) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(channel);
		}
		String url = Settings.SERVER_URL + "order?devid=" + encode(mDevId)
				+ "&appid=" + encode(mAppId)
				+ "&sid=" + encode(order.getId())
				+ "&sign=" + encode(order.getSign())
				+ "&uid=" + encode(order.getUid())
				+ "&goodsid=" + encode(order.getGoodsId())
				+ "&goodsname=" + encode(order.getGoodsName())
				+ "&goodscount=" + order.getGoodsCount()
				+ "&money=" + order.getOriginalMoney()
				+ "&note=" + encode(order.getNote())
				+ "&orderendurl=" + encode(order.getOrderEndUrl())
				+ "&notifyurl=" + encode(order.getNotifyUrl())
				+ "&channels=" + encode(joined.toString());

		ChildBrowser browser = new ChildBrowser(mActivity, mCallback, order);
		browser.setAppkey(mAppId);
		browser.showWebPage(url);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
