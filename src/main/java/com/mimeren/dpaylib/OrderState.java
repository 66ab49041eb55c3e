package com.mimeren.dpaylib;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of one order, as the checkorder server answers it or as the pay page returns it:
 * {"errcode":1,"errdesc":"...","sid":"<order id>","appid":"<app id>","status":0|1|2,
 * "failmsg":"...","leftmoney":<fen>}. errcode 1 means the answer is valid; status 0 is unpaid or
 * failed, 1 paid and 2 still paying.
 */
public class OrderState {

	private final int errCode;
	private final String errDesc;
	private final int status;
	private final String failMsg;
	private final int leftMoney;

	public OrderState(JSONObject json) throws JSONException {
		errCode = json.getInt("errcode");
		errDesc = json.optString("errdesc");
		status = json.optInt("status", -1);
		failMsg = json.optString("failmsg");
		leftMoney = json.optInt("leftmoney");
	}

	/**
	 * Reads the result the pay page returns for the order it was opened for. A result that names
	 * another order or another app is not this order's result.
	 */
	public OrderState(String result, Order order, String appKey) throws JSONException, ParseException {
		this(new JSONObject(result));
		JSONObject json = new JSONObject(result);
		String sid = json.optString("sid");
		if (!sid.equals(order.getId())) {
			throw new ParseException("result for order " + sid + ", not " + order.getId(), 0);
		}
		String appId = json.optString("appid");
		if (!appId.equals(appKey)) {
			throw new ParseException("result for app " + appId + ", not " + appKey, 0);
		}
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public int getStatus() {
		return status;
	}

	public String getFailMsg() {
		return failMsg;
	}

	public int getLeftMoney() {
		return leftMoney;
	}
}
