/*
 * When a view is clicked, builds a fixed test PayValueBean and starts payment the same way as the
 * other click listeners: set the callback URL, set the selection flags, then call pay with a
 * callback bound to the activity.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;

class TestPayClickListener implements View.OnClickListener {

	final MainActivity activity;

	TestPayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PayValueBean bean = new PayValueBean("YOUR_SERVICE_ID",
				"YOUR_APP_ID", "金币40", 1000, "1234567890");

		// 设置支付回调url
		MultimodeConfig.setCallbackUrl("http://callback.example/log-app/test");
		UniPay.getInstance().setPaySelected(true, true);
		// 这里需要传入活动和支付数据对象和支付结果回调接口
		UniPay.getInstance().pay(activity, bean, new PayResultCallback(activity));
	}

}
