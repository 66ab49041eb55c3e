/*
 * Stand-in for the Alipay wallet client's ResultChecker: reads the result part of the wallet's
 * answer. The stand-in wallet signs nothing and holds no key, so a readable result is taken as
 * verified.
 */
package com.mimeren.dpaylib.ali;

public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mResult;

	public ResultChecker(String content) {
		int start = content.indexOf("result={");
		int end = content.lastIndexOf('}');
		mResult = start >= 0 && end > start ? content.substring(start + "result={".length(), end) : null;
	}

	public int checkSign() {
		return mResult == null ? RESULT_INVALID_PARAM : RESULT_CHECK_SIGN_SUCCEED;
	}

	/**
	 * The value of success="..." in the result, or null when it has none.
	 */
	public String getSuccess() {
		if (mResult == null) {
			return null;
		}
		String key = "success=\"";
		int start = mResult.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = mResult.indexOf('"', start);
		return end < 0 ? null : mResult.substring(start, end);
	}
}
