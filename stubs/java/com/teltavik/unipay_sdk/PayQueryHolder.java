/*
 * Stand-in for the UniPay billing SDK's pay query, which the stand-in never starts: it holds the
 * UniPay instance that its tasks report on.
 */
package com.teltavik.unipay_sdk;

class PayQueryHolder {
	final UniPay pay;

	PayQueryHolder(UniPay pay) {
		this.pay = pay;
	}
}
