/*
 * Stand-in for the UniPay billing SDK's ErrorMsgBean: one row of the VAC error table.
 */
package com.teltavik.errormsg;

public class ErrorMsgBean {
	private final String msg;
	private final String notice;

	public ErrorMsgBean(String msg, String notice) {
		this.msg = msg;
		this.notice = notice;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotice() {
		return notice;
	}
}
