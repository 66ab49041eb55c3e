/*
 * Stand-in for the UniPay billing SDK's SMS support check, which the stand-in never starts: it holds the
 * UniPay instance that its tasks report on.
 */
package com.teltavik.unipay_sdk;

class SmsSupportCallback {
	final UniPay pay;

	SmsSupportCallback(UniPay pay) {
		this.pay = pay;
	}
}
