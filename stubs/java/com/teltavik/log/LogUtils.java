/*
 * Stand-in for the UniPay billing SDK's pay log: writes each entry to the Android log.
 */
package com.teltavik.log;

import android.content.Context;
import android.util.Log;

public class LogUtils {

	public static void writeLog_pay(Context context, String order, String code, String message,
			String flag) {
		Log.i("UniPay", "pay log " + code + ": " + message + " (" + flag + ")");
	}
}
