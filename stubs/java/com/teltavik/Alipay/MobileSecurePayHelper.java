/*
 * Stand-in for the UniPay billing SDK's MobileSecurePayHelper: only its dialog button listener.
 */
package com.teltavik.Alipay;

public class MobileSecurePayHelper {

	public interface DialogListener {
		void buttonSelected(int button);
	}
}
