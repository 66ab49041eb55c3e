/*
 * Unchecked exception the crash dialog throws in auto-test mode, with the call stack as message.
 */
package com.cybelix.game.android.crashreporter;

public class AutoTestException extends RuntimeException{
	private static final long serialVersionUID = 5162710183319870212L;
	public AutoTestException() {
		super();
	}

	public AutoTestException(String detailMessage) {
		super(detailMessage);
	}
}
