/*
 * Stand-in for the UniPay billing SDK's configuration: the VAC billing address, which points at
 * the stand-in billing network (standin.VacEndpoint) on the host of the settings file's
 * message_server, and the callback URL the game sets.
 */
package com.teltavik.tools;

import com.cybelix.game.android.app.CommonSettings;

import java.net.URI;

public class MultimodeConfig {

	public static final String VAC_URL = URI.create(
			CommonSettings.getSharedInstance().getMessageServer()).resolve("/vac").toString();

	private static String callbackUrl;

	public static void setCallbackUrl(String url) {
		callbackUrl = url;
	}

	public static String getCallbackUrl() {
		return callbackUrl;
	}

	// The stand-in has no login, so the user's number and IMSI are not known.
	public static String getPhone() {
		return "";
	}

	public static String getImsi() {
		return "";
	}
}
