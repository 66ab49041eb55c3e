/*
 * Tests PaymentJavaExports, the entry points the native side calls. selectProvider shows a
 * provider list and reports the pick, getDeviceSupportedProviders maps the SIM operator to
 * provider ids, and payByProvider runs an MM billing order, a CTEStore screen, or nothing, by
 * provider. Results come back as native lines printed to System.out, which each test captures,
 * once work posted to the main looper and queued on the GL thread has run. The IAPPaySDK singleton
 * and the paid flags of Purchase and CTEStoreSDKActivity are reset around each test so no state
 * carries over.
 */
package com.cybelix.game.client.payment;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.cybelix.game.slot.SlotActivity;
import com.estore.ui.CTEStoreSDKActivity;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PaymentJavaExportsTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private SlotActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test needs a live SlotActivity; the CTEStore screen is started for result from it.
		activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
		// IAPPaySDK is kept for the whole run, as in the app: start each test from a fresh one.
		Field instance = IAPPaySDK.class.getDeclaredField("iapPayment");
		instance.setAccessible(true);
		instance.set(null, null);
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		// Both flags are static, so a test that set them true would otherwise leave later
		// purchases paid.
		Purchase.sPaid = false;
		CTEStoreSDKActivity.sPaid = false;
	}

	/** Runs the main looper's posts due within ms, then waits for what they queued on the GL thread. */
	private String nativeSide(long ms) throws Exception {
		ShadowLooper.idleMainLooper(ms, MILLISECONDS);
		final CountDownLatch done = new CountDownLatch(1);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, SECONDS));
		// Returns everything captured so far, not only this call's lines, unless out was reset.
		return out.toString();
	}

	private static String[] rows(AlertDialog dialog) {
		ListView list = dialog.getListView();
		// Rows are read through the list's adapter, indexed from 0 as clickOnItem is.
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getItemAtPosition(i).toString();
		}
		return rows;
	}

	@Test
	public void selectProviderShowsCarrierFirstAndReportsThePick() throws Exception {
		// Provider 6 is listed first, then provider 1's three rows; row 0 reports 6.
		PaymentJavaExports.selectProvider(new int[] {1, 6}, new BuyInfo("a|b|c", "Gold", 2, "o1", 1));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择支付方式", shadowOf(dialog).getTitle().toString());
		assertArrayEquals(new String[] {"手机话费支付", "支付宝", "手机充值卡", "其他（财付通、Q币卡，游戏卡）"},
				rows(dialog));
		shadowOf(dialog).clickOnItem(0);
		assertTrue(nativeSide(0).contains("native: onPaymentProviderSelected(6)"));

		// A second request, from a new activity, shows the dialog there; a Diandian label sets its channel.
		SlotActivity second = Robolectric.buildActivity(SlotActivity.class).setup().get();
		// With only provider 1 there are its three rows; row 1 reports provider 1 and sets the
		// channel pay19-mobile.
		PaymentJavaExports.selectProvider(new int[] {1}, new BuyInfo("a|b|c", "Gold", 2, "o2", 1));
		ShadowLooper.idleMainLooper();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's base context is the newest activity, not the one built in setUp.
		assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals(3, rows(dialog).length);
		shadowOf(dialog).clickOnItem(1);
		assertTrue(nativeSide(0).contains("native: onPaymentProviderSelected(1)"));
		assertEquals("pay19-mobile", DiandianPaySDK.DPAY_CHANNEL);

		// Diandian first with a store id: the store's label, then Diandian's three.
		PaymentJavaExports.selectProvider(new int[] {1, 13}, new BuyInfo("a|b|c", "Gold", 2, "o3", 1));
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new String[] {"奇虎支付(支付宝,充值卡)", "支付宝", "手机充值卡", "其他（财付通、Q币卡，游戏卡）"},
				rows(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void deviceProvidersFollowTheSimOperator() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each of the first three codes adds one provider after 1; 310260 gives 1 alone.
		String[] operators = {"46000", "46001", "46003", "310260"};
		int[][] expected = {{1, 6}, {1, 16}, {1, 7}, {1}};
		for (int i = 0; i < operators.length; i++) {
			shadowOf(phone).setSimOperator(operators[i]);
			assertArrayEquals(operators[i], expected[i], PaymentJavaExports.getDeviceSupportedProviders());
		}
	}

	@Test
	public void mmBillingInitsThenOrdersAndAnswersUnpaid() throws Exception {
		// The info's "|" fields are taken apart: the receipt below uses the third, 30000800101.
		BuyInfo info = new BuyInfo("300008|KEY8|30000800101", "Gold", 2, "ORDER-0123456789-XYZ", 3);
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_MMBilling, info);
		// Waits 300 ms of posts so the billing init can finish before the native lines are read.
		String lines = nativeSide(300);
		// The processing dialog was shown while the order ran and is dismissed by the time the
		// unpaid result arrives.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getText(R.string.processing), shadowOf(progress).getMessage());
		assertFalse(progress.isShowing());
		assertTrue(lines, lines.contains("native: onPayFinished(6, 1)"));

		// Paid (set by the test alone), a second purchase orders at once: paycode, count, order id cut to 16.
		Purchase.sPaid = true;
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_MMBilling, info);
		lines = nativeSide(300);
		assertTrue(lines, lines.contains("native: onPayFinished(6, 16777216"));
		// The receipt uses count 3 and the first 16 characters of the 20-character order id, while
		// order_id keeps it whole.
		assertTrue(lines, lines.contains("receipt=30000800101/3/ORDER-0123456789"));
		assertTrue(lines, lines.contains("order_id=ORDER-0123456789-XYZ"));

		// A billing result of 401 with no data is reported as onPayFinished(6, 2).
		IAPPaySDK.getInstance().onBillingFinish(401, null);
		assertTrue(nativeSide(300).contains("native: onPayFinished(6, 2)"));

		// An order that can't be placed, here for want of an order id, is answered failed.
		out.reset();
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_MMBilling,
				new BuyInfo("300008|KEY8|30000800101", "Gold", 2, null, 3));
		lines = nativeSide(300);
		assertTrue(lines, lines.contains("native: onPayFinished(6, 1)"));
	}

	@Test
	public void cteStoreStartsItsScreenAndReturnsUnpaid() throws Exception {
		// The "|" fields go out in another order: appid gets the second, apsecret the first,
		// appcode the third, and price 6.5 is sent as 6.
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_CTEStore,
				new BuyInfo("KEY7|APP7|CODE7", "Gold", 6.5, "ORDER7", 1));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CTEStorePaySDK.REQUEST_CODE_CTESTORE_PAY_ORDER, started.requestCode);
		Bundle order = started.intent.getExtras();
		assertEquals("APP7/KEY7/CODE7/6/Gold/ORDER7/Tia1", order.getString("appid") + "/"
				+ order.getString("apsecret") + "/" + order.getString("appcode") + "/"
				+ order.getString("price") + "/" + order.getString("chargeName") + "/"
				+ order.getString("requestId") + "/" + order.getString("channelId"));

		// Output was captured from the start of this test, so the unpaid screen yields exactly the
		// one line onPayFinished(7, 1).
		assertEquals("native: onPayFinished(7, 1)", payInStore(started).trim());

		// Paid (set by the test alone): result code 0 reaches the native side as pending OK.
		CTEStoreSDKActivity.sPaid = true;
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_CTEStore,
				new BuyInfo("KEY7|APP7|CODE7", "Gold", 6.5, "ORDER8", 1));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		// Output still holds the first result, so only its end is checked.
		assertTrue(payInStore(shadowOf(activity).getNextStartedActivityForResult())
				.endsWith("native: onPayFinished(7, 16777216)\n"));
	}

	/** Runs the store's screen on the started intent and hands its result back to the game's activity. */
	private String payInStore(ShadowActivity.IntentForResult started) throws Exception {
		// setup() runs the store screen, whose result follows sPaid as the two calls show; that
		// result code and data are then delivered to the game activity as the answer to its
		// request.
		CTEStoreSDKActivity store = Robolectric.buildActivity(CTEStoreSDKActivity.class, started.intent)
				.setup().get();
		shadowOf(activity).receiveResult(started.intent, shadowOf(store).getResultCode(),
				shadowOf(store).getResultIntent());
		return nativeSide(300);
	}

	@Test
	public void payByProviderWithoutCaseDoesNothing() throws Exception {
		// For MMSMSBilling, after a second of posts nothing native is printed, no dialog shows and
		// no activity is started for result.
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_MMSMSBilling, new BuyInfo("a|b|c", "Gold", 2, "o", 1));
		assertFalse(nativeSide(1000).contains("native: on"));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
