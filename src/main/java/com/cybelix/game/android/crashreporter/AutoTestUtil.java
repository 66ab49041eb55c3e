package com.cybelix.game.android.crashreporter;

/**
 * When AUTO_TEST_FLAG is true, the crash dialog logs the report path and then throws.
 */
public class AutoTestUtil {

	//record crash for auto test
	//if false,switch off this mode
	public static final Boolean AUTO_TEST_FLAG = false;
}
