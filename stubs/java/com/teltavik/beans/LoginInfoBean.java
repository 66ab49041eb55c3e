/*
 * Stand-in for the UniPay billing SDK's login answer, filled from its XML elements by XMLUtil.
 */
package com.teltavik.beans;

public class LoginInfoBean {
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}
}
