/*
 * Counts down an authentication wait, refreshing the progress dialog's message on each tick while
 * auth is pending; finishing does nothing.
 */
package com.teltavik.unipay_sdk;

import android.os.CountDownTimer;

class AuthCountdownTimer extends CountDownTimer {
	final UniPay pay;

	public AuthCountdownTimer(UniPay pay, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.pay = pay;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (UniPay.getProgressDialog(pay) != null && UniPay.isAuthPending(pay)) {
			// Integer division gives whole seconds, so 4,500 ms remaining shows as 4 seconds.
			UniPay.getProgressDialog(pay).setMessage(
					"用户鉴权中，请耐心等待（" + millisUntilFinished / 1000L + "秒）……");
		}

	}
}
