/*
 * Stand-in for the UniPay billing SDK's exchange-code request, which the stand-in never starts: it holds the
 * UniPay instance that its tasks report on.
 */
package com.teltavik.unipay_sdk;

class ExchangeHolder {
	final UniPay pay;

	ExchangeHolder(UniPay pay) {
		this.pay = pay;
	}
}
