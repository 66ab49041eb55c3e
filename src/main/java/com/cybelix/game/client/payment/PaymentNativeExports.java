/*
 * Bridges Java payment events to native code by queuing the native calls on the Cocos2d-x GL
 * thread with queueEvent, so they run on the game's render thread rather than on the caller's
 * thread.
 */
package com.cybelix.game.client.payment;

import android.os.Bundle;

import com.cybelix.game.android.utils.UIThread;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PaymentNativeExports {
	static native void onPaymentProviderSelected(int selectedProvider);
	static native void onPayFinished(int provider, int result, Bundle extras);

	public static void onProviderSelectedSafe(final int provider) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				onPaymentProviderSelected(provider);
			}
		});
	}
	
	public static void onPayFinishedSafe(final int provider, final int result) {
		onPayFinishedSafe(provider, result, Bundle.EMPTY);
	}
	
	/**
	 * Waits 100 ms on the UI thread before queuing, a delay that onProviderSelectedSafe does not
	 * add; the two-argument form passes Bundle.EMPTY as extras.
	 */
	public static void onPayFinishedSafe(final int provider, final int result, final Bundle extras) {
		UIThread.runDelayed(new Runnable() {
			@Override
			public void run() {
				// for all sdk, feed result to platform via internal call
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						onPayFinished(provider, result, extras);
					}
				});
			}
		}, 100);
	}
}
