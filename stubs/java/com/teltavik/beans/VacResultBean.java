/*
 * Stand-in for the UniPay billing SDK's VAC pay answer, filled from its XML elements by XMLUtil.
 */
package com.teltavik.beans;

public class VacResultBean {
	private String status;

	public String getStatus() {
		return status;
	}
}
