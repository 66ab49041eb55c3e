/*
 * Stand-in for the UniPay billing SDK's portrait confirmation listener: it answers like the
 * landscape VacResultListener.
 */
package com.teltavik.unipay_sdk;

class PortraitVacResultListener extends VacResultListener {

	PortraitVacResultListener(UniPay pay) {
		super(pay);
	}
}
