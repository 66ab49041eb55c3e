/*
 * Stand-in for the UniPay billing SDK's UniPay3rdRsp: a third-party pay answer, filled from its
 * XML elements by XMLUtil.
 */
package com.teltavik.beans;

public class UniPay3rdRsp {
	private String HRet;
	private String status;
	private String MENO;

	public String getHRet() {
		return HRet;
	}

	public String getStatus() {
		return status;
	}

	public String getMENO() {
		return MENO;
	}
}
