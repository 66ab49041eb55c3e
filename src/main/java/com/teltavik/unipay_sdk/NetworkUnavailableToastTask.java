/*
 * Runnable that shows a short toast saying the network connection is unavailable, using the
 * holder's UniPay context.
 */
package com.teltavik.unipay_sdk;

import android.widget.Toast;

class NetworkUnavailableToastTask implements Runnable {
	final NetworkCheckHolder owner;

	NetworkUnavailableToastTask(NetworkCheckHolder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(UniPay.getContext(owner.pay), "网络连接不可用",
				Toast.LENGTH_SHORT).show();
	}
}
