/*
 * After a failed online VAC payment, logs the VAC result status, looks up the matching
 * error-message row in the local database, and shows it in a VacPayFailDialog with a
 * VacPayFailListener.
 */
package com.teltavik.unipay_sdk;

import com.teltavik.dialog.VacPayFailDialog;
import com.teltavik.errormsg.ErrorMsgBean;
import com.teltavik.log.LogUtils;

class ShowVacPayFailTask implements Runnable {
	final VacPayRequestListener owner;

	ShowVacPayFailTask(VacPayRequestListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LogUtils.writeLog_pay(
				UniPay.getContext(owner.pay),
				"",
				"3",
				"在线VAC支付失败，result:"
						+ UniPay.getVacResult(owner.pay).getStatus(), "true");
		// The status passes through Integer.valueOf before becoming the key, so "0042" queries key
		// "42"; a non-numeric status throws NumberFormatException here.
		ErrorMsgBean bean = UniPay
				.getDbHelper(owner.pay)
				.QueryDB(
						new String[] {
								UniPay.getDbHelper(owner.pay).COLUMN_ADV,
								UniPay.getDbHelper(owner.pay).COLUMN_KEY,
								UniPay.getDbHelper(owner.pay).COLUMN_MSG,
								UniPay.getDbHelper(owner.pay).COLUMN_NOTICE },
						UniPay.getDbHelper(owner.pay).COLUMN_KEY + " = ?",
						new String[] { ""
								+ Integer.valueOf(UniPay.getVacResult(owner.pay).getStatus()) });

		new VacPayFailDialog(UniPay.getContext(owner.pay), bean,
				new VacPayFailListener(owner.pay)).show();
	}
}
