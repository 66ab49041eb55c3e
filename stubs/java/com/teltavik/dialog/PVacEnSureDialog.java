/*
 * Stand-in for the UniPay billing SDK's portrait VAC confirmation dialog: the same plain dialog as
 * the landscape one.
 */
package com.teltavik.dialog;

import android.content.Context;

public class PVacEnSureDialog extends VacEnSureDialog {

	public PVacEnSureDialog(Context context, String phone, String company, String telephone,
			String game, String props, String vacMode, String money,
			VacEnSureResultListener listener) {
		super(context, phone, company, telephone, game, props, vacMode, money, listener);
	}
}
