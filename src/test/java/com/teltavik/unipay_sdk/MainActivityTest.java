/*
 * Robolectric test that walks the sample screen's buttons in layout order. For each purchase it
 * checks the confirmation dialog's item and price, cancels, and reads the result toast; it then
 * expects the fourth button to close the activity.
 */
package com.teltavik.unipay_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's sample screen pays with each button's bean and exits through UniPay. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonPaysWithItsBeanAndExitFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the content frame holds the buttons in order: indexes 0 to 2 are the
		// three purchases and index 3 exits.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
		String[][] beans = { { "金币10", "1.0", "1234567891" }, { "金币20", "2.0", "1234567892" },
				{ "金币40", "10.0", "1234567890" } };
		for (int i = 0; i < beans.length; i++) {
			buttons.getChildAt(i).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			String message = shadowOf(dialog).getMessage().toString();
			assertTrue(message, message.contains("道具：" + beans[i][0]));
			assertTrue(message, message.contains("资费：" + beans[i][1] + "元"));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Idling the main looper runs the work queued by the cancel click before the toast is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("支付结果：3，订单：" + beans[i][2], ShadowToast.getTextOfLatestToast());
		}
		buttons.getChildAt(3).performClick();
		assertTrue(activity.isFinishing());
	}
}
