/*
 * Runs a purchase through the Dpay library. payOrder picks a pay channel, either from a chooser
 * dialog or from the static channel already set. payOrderImple then builds an Order on a
 * background thread and hands it to Dpay with the allowed channels. Dpay reports back through the
 * two callbacks given to it at construction: onPayFinished reports its result at once, while
 * onPayUIDismissed polls the payment server through loadResource. Both end in updateUserInfo,
 * which reports to the native side.
 */
package com.cybelix.game.client.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimeren.dpaylib.Dpay;
import com.mimeren.dpaylib.Order;
import com.mimeren.dpaylib.OrderState;
import com.cybelix.game.android.app.CommonSettings;
import com.cybelix.game.android.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DiandianPaySDK implements Dpay.Callback {

	static final String TAG = DiandianPaySDK.class.getSimpleName();

	// 自动选择渠道
	public static final String DEFAULT_CHANNEL = "default_dpay_mode";
	private static final String DPAY_AUTO_MODE = "auto_dpay_mode";
	/**
	 * Shared by every instance. Auto mode makes payOrder show the chooser, and payOrderImple puts
	 * it back to auto mode after each attempt, so a channel set through setDpayChannel holds for
	 * one payment only.
	 */
	static String DPAY_CHANNEL = DPAY_AUTO_MODE;

	// Data members
	final Activity mActivity;

	Dpay mDpay = null;

	private static final String ACCOUNT_ID = "1";

	public DiandianPaySDK(Activity activity_) {
		this.mActivity = activity_;
		// The Dpay client gets this object as its callback, which is how onPayUIDismissed and
		// onPayFinished get called.
		mDpay = new Dpay(CommonSettings.getSharedInstance().getDPayDevId(),
				CommonSettings.getSharedInstance().getDPayAppId(),
				this.mActivity, this);
	}

	/**
	 * 支付宝
	 */
	public static final String PAY_ailiPay = "支付宝";

	/**
	 * 手机充值卡
	 */
	public static final String PAY_phoneCardPay = "手机充值卡";

	/**
	 * 其他（财付通、Q币卡，游戏卡）
	 */
	public static final String PAY_otherPay = "其他（财付通、Q币卡，游戏卡）";

	final Order createOrder(final BuyInfo info) {
		// Create order
		final String orderinfo[] = info.getOrderId().split(":", 2);
		// The order id carries the sign after the first colon, and limit 2 keeps any later colons
		// in the sign, so "a:b:c" gives id "a" and sign "b:c". An id with no colon gets an empty
		// sign.
		final String orderid = orderinfo[0];
		final String ordersign = orderinfo.length > 1 ? orderinfo[1] : "";

		Order order = new Order();
		order.setId(orderid);
		order.setSign(ordersign);
		order.setUid(ACCOUNT_ID);
		order.setGoodsId(info.getProductId());
		order.setGoodsName(info.getProductName());
		order.setGoodsCount(info.getCount());
		order.setNote("");
		order.setOrderEndUrl("");
		// The total price times 100, rounded to absorb float error: price 1.99 and count 3 give
		// 5.97 × 100, which rounds to 597.
		final int priceFen = (int) Math.round(info.getProductPrice()
				* info.getCount() * 100d);
		order.setOriginalMoney(priceFen);
		// Gives the notify server followed by /api/, the notify app id and
		// /diandian/confirmorder.text, with nothing inserted between the server part and /api/.
		final String notifyURL = CommonSettings.getSharedInstance()
				.getPaymentNotifyServer()
				+ "/api/"
				+ CommonSettings.getSharedInstance().getPaymentNotifyAppId()
				+ "/diandian/confirmorder.text";
		order.setNotifyUrl(notifyURL);

		return order;
	}

	public static void setDpayChannel(String dpayChannel_) {
		// Null or empty falls back to the default channel, which offers the full channel list
		// without showing the chooser.
		if (TextUtils.isEmpty(dpayChannel_))
			DPAY_CHANNEL = DEFAULT_CHANNEL;
		else
			DPAY_CHANNEL = dpayChannel_;
	}

	// 支付订单
	public void payOrder(final BuyInfo info) {
		// Only auto mode shows the chooser; any other value, the default channel included, pays at
		// once.
		if (DPAY_CHANNEL.equals(DPAY_AUTO_MODE)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("请选择支付方式");

			builder.setIcon(android.R.drawable.ic_dialog_info);
			// Kept in a field so the click listener can map the tapped index back to its label.
			mProvidersName = new String[] { PAY_ailiPay, PAY_phoneCardPay, PAY_otherPay };
			builder.setItems(mProvidersName, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String pay = mProvidersName[which];
					if (pay.equals(PAY_ailiPay)) {
						setDpayChannel("alipayauto");
					} else if (pay.equals(PAY_phoneCardPay)) {
						setDpayChannel("pay19-mobile");
					} else if (pay.equals(PAY_otherPay)) {
						// The third label maps to the default channel, so Dpay is offered the full
						// channel list.
						setDpayChannel(DEFAULT_CHANNEL);
					}
					payOrderImple(info);
				}
			});
			// Cancel has no listener, so dismissing the dialog starts no payment and leaves the
			// channel in auto mode.
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			payOrderImple(info);
		}

	}
	String[] mProvidersName;
	final void payOrderImple(final BuyInfo info) {
		// Keeps the network check and the Dpay call off the caller's thread; user messages go
		// through showToast, which posts to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isNetworkAvailable(mActivity)) {
						showToast("现在没有连接到互联网，不能购买商品。。");
						return;
					}

					Order order = createOrder(info);
					if (order != null) {
						// Default and auto mode both offer all four channels, while any specific
						// channel restricts Dpay to that one.
						if (DPAY_CHANNEL.equals(DEFAULT_CHANNEL)
								|| DPAY_CHANNEL.equals(DPAY_AUTO_MODE))
							mDpay.order(order, new String[] { "alipayauto",
									"tenpay", "pay19-mobile", "pay19-game" });
						else
							mDpay.order(order, new String[] { DPAY_CHANNEL });
					} else {
						Log.e(TAG, "create order failed!");
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("购买失败");
				} finally {
					// Restore auto mode.
					setDpayChannel(DPAY_AUTO_MODE);
				}
			}

		}).start();

	}

	@Override
	public void onPayUIDismissed(Order order) {

		// The server's checkorder call is given the order id under the key sid.
		final Map params = new HashMap();
		params.put("sid", order.getId());

		// Polling sleeps and does network I/O, so it runs on its own thread; an exception is
		// reported as a failure with the cancelled flag set.
		new Thread(new Runnable() {
			public void run() {
				try {
					boolean isSucced = onPayedHande(params);
					updateUserInfo(isSucced, true);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage());
					updateUserInfo(false, true);
				}
			}
		}).start();

	}

	/**
	 * Asks the server for the order state up to three times, waiting two seconds after a try that
	 * throws or finds the payment still in progress. It returns true only for errCode 1 with
	 * status 1. Any other errCode, status 0 or an unknown status stops the loop with false, and
	 * three pending or failed tries also end with false.
	 */
	final boolean onPayedHande(Map params) {
		boolean result = false;
		// 会尝试3次查询订单支付状态
		for (int tryTime = 0; tryTime < 3; ++tryTime) {
			JSONObject resultJSON = null;
			OrderState state;
			try {
				resultJSON = loadResource("checkorder", params);
				state = new OrderState(resultJSON);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			if (state.getErrCode() != 1) {
				Log.d(TAG, "order failed: " + state.getErrDesc());
				break;
			}
			switch (state.getStatus()) {
			case 0: // 付款失败
				Log.d(TAG, "order failed: " + state.getFailMsg());
				break;
			case 1: // 付款成功
				if (state.getLeftMoney() != 0) {
					double leftMoney = ((double) state.getLeftMoney()) / 100;
					DecimalFormat df = new DecimalFormat("0.00");
					String str = df.format(leftMoney);
					final String msg = "付款成功！余额：" + str + "元。";
				}
				result = true;
				break;
			case 2: // 付款中
				Log.d(TAG, "付款中。。。");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// continue and try again.
				continue;
			default: // 错误
				Log.d(TAG, "order failed: 错误！未知的支付状态！");
				result = false;
				break;
			}
			// break loop, if not try again.
			break;
		}
		return result;
	}

	/**
	 * Reports success when errCode is 1 and failure otherwise, both with the cancelled flag off.
	 */
	@Override
	public void onPayFinished(OrderState state) {
		// check the result
		if (state.getErrCode() == 1) {
			// OK
			// This callback method that the result is returned normally

			updateUserInfo(true, false);

		} else {
			// ERROR
			updateUserInfo(false, false);

			Log.d(TAG, state.getErrDesc());
		}
	}

	/**
	 * Posts params as a UTF-8 form, adding client=android, to the callback server URL with path
	 * appended directly. The whole body is parsed as one JSON object. Map values must be Strings
	 * because of the casts. I/O and JSON errors come back as RuntimeException, which onPayedHande
	 * treats as a failed try.
	 */
	private JSONObject loadResource(String path, Map params) {
		final AndroidHttpClient client = AndroidHttpClient
				.newInstance("android");
		InputStream in = null;
		try {
			String url = CommonSettings.getSharedInstance()
					.getPaymentCallBackServer() + path;
			HttpPost httpPost = new HttpPost(url);

			List postParams = new ArrayList();
			if (params != null) {
				for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					String key = (String) entry.getKey();
					String val = (String) entry.getValue();
					postParams.add(new BasicNameValuePair(key, val));
				}
			}
			postParams.add(new BasicNameValuePair("client", "android"));
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));

			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			in = entity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			// Line breaks are dropped while joining, which the JSON parser does not need.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// Stream and client are closed on every path, exceptions included.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			try {
				client.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Reports from its own thread, always with 1 as the first argument. A cancel without success
	 * passes 2; otherwise success passes 16777216 and failure passes 1.
	 */
	final void updateUserInfo(final boolean success, final boolean cancelled) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (cancelled && !success) {
					PaymentNativeExports.onPayFinishedSafe(1, 2);
				} else {
					PaymentNativeExports.onPayFinishedSafe(1,
							success ? 16777216 : 1);

				}
				Log.d(TAG,
						"GL2JNILib.onPay(PayOrderManager.PayOrder_Diandian, orderSuccess: %s);",
						String.valueOf(success));
			}
		}).start();
	}

	final void showToast(final String msg) {
		// Callers run on worker threads, so the toast is posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity,
						msg, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * 判断有没有任一网络连接可用，包括Mobile或WIFI
	 * 
	 * @param c
	 *            应用上下文
	 * @return true：有可用连接；false：无任何可用连接。
	 */
	public static boolean isNetworkAvailable(Context c) {
		// Only Wi-Fi and mobile networks are checked; a type the device lacks yields null, which
		// counts as not connected.
		ConnectivityManager connectManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetworkInfo = connectManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			return true;
		}
		if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
