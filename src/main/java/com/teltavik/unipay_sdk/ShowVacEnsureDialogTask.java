/*
 * Builds a VAC confirmation dialog from the configured phone, the pay bean's company, telephone
 * and game, and the pay info's props, VAC mode and amount. A landscape request gets
 * VacEnSureDialog with VacResultListener; otherwise PVacEnSureDialog with
 * PortraitVacResultListener.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.teltavik.dialog.PVacEnSureDialog;
import com.teltavik.dialog.VacEnSureDialog;
import com.teltavik.tools.MultimodeConfig;

class ShowVacEnsureDialogTask implements Runnable {
	final UniPay pay;

	ShowVacEnsureDialogTask(UniPay pay) {
		this.pay = pay;
	}

	@Override
	public void run() {
		// landscape uses the landscape dialog; otherwise the portrait dialog is used
		if (((Activity) UniPay.getContext(this.pay)).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Only an exact landscape request selects this dialog. A money value of 1000 in the
			// pay info shows as "10.0" after division by 100.0.
			new VacEnSureDialog(UniPay.getContext(this.pay),
					MultimodeConfig.getPhone(), UniPay.getPayValueBean(this.pay)
							.getCompany(),
					UniPay.getPayValueBean(this.pay).getTelephone(), UniPay
							.getPayValueBean(this.pay).getGame(), UniPay
							.getPayInfo(this.pay).getProps(), UniPay
							.getPayInfo(this.pay).getVac_mode(), String
							.valueOf(UniPay.getPayInfo(this.pay).getMoney()
									/ 100.0D), new VacResultListener(pay))
					.show();
		} else {
			// Every other orientation, including sensor-driven or unspecified, gets the portrait
			// dialog with its own result listener.
			new PVacEnSureDialog(UniPay.getContext(this.pay),
					MultimodeConfig.getPhone(), UniPay.getPayValueBean(this.pay)
							.getCompany(),
					UniPay.getPayValueBean(this.pay).getTelephone(), UniPay
							.getPayValueBean(this.pay).getGame(), UniPay
							.getPayInfo(this.pay).getProps(), UniPay
							.getPayInfo(this.pay).getVac_mode(), String
							.valueOf(UniPay.getPayInfo(this.pay).getMoney()
									/ 100.0D),
					new PortraitVacResultListener(this.pay)).show();
		}

	}
}
