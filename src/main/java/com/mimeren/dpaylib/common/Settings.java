/*
 * Holds the pay server's base URL, used by ChildBrowser's origin check and by Alipay's result
 * redirects.
 */
package com.mimeren.dpaylib.common;

public class Settings {
	
	/**
	 * Not final, so code outside can still reassign it after the static block has set it.
	 */
	public static String SERVER_URL = "http://10.2.7.100:9010/dpay/main/";
	
	private static final int ONLINE = 2;
	private static final int TEST = 1;
	private static final int LOCALTEST = 0;
	private static final int MOCKTEST = 3;

	private static final int MODE = ONLINE;

	static {
		// MODE is fixed at ONLINE, so only that branch runs when the class loads, replacing the
		// field's initial value.
		switch (MODE) {
		case ONLINE:
			SERVER_URL = "https://pay.paystore.example/dpay/main/";
			break;
		case TEST:
			SERVER_URL = "http://10.2.25.5:8000/dpay/main/";
			break;
		case LOCALTEST:
			SERVER_URL = "http://10.2.7.100:9010/dpay/main/";
			break;
		case MOCKTEST:
			SERVER_URL = "http://10.6.7.100:9010/dpay/main/";
			break;
		}
	}

	public Settings() {
		
	}
}
