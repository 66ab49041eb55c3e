/*
 * Stand-in for the UniPay billing SDK's network check, which the stand-in never starts: it holds the
 * UniPay instance that its tasks report on.
 */
package com.teltavik.unipay_sdk;

class NetworkCheckHolder {
	final UniPay pay;

	NetworkCheckHolder(UniPay pay) {
		this.pay = pay;
	}
}
