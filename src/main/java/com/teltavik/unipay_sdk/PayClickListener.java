/*
 * When a view is clicked, starts payment for the bean given at construction. It sets the payment
 * callback URL, marks payment as selected on the UniPay singleton, and calls pay with a callback
 * bound to the activity.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;

class PayClickListener implements View.OnClickListener {
    final PayValueBean bean;
    final MainActivity activity;
    PayClickListener(MainActivity activity, PayValueBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // 设置支付回调url
        MultimodeConfig.setCallbackUrl("http://callback.example/log-app/test");
        UniPay.getInstance().setPaySelected(true, true);
        // 这里需要传入活动和支付数据对象和支付结果回调接口
        UniPay.getInstance().pay(activity, bean, new PayResultCallback(activity));
    }
}
