package com.mimeren.dpaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.mimeren.dpaylib.common.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pay page's bridge (job 2) and the result it returns. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // TEMP
public class PayPageTest {

	/** Records what the pay page reports. */
	static class Recorder implements Dpay.Callback {
		final List<Order> dismissed = new ArrayList<Order>();
		final List<OrderState> finished = new ArrayList<OrderState>();

		public void onPayUIDismissed(Order order) {
			dismissed.add(order);
		}

		public void onPayFinished(OrderState state) {
			finished.add(state);
		}
	}

	Activity activity;
	Recorder recorder = new Recorder();
	Order order = new Order();
	Dialog dialog;
	WebView webView;
	String page;

	@Before
	public void openPage() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		order.setId("42");
		new Dpay("dev1", "app1", activity, recorder).order(order, new String[] { "alipayauto", "tenpay" });
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		webView = (WebView) dialog.findViewById(6);
		page = shadowOf(webView).getLastLoadedUrl();
	}

	boolean alert(String url, String message) {
		return shadowOf(webView).getWebChromeClient().onJsAlert(webView, url, message, new JsResult(r -> { }));
	}

	@Test
	public void pageIsTheOrdersUnderServerUrl() {
		assertTrue(dialog.isShowing());
		assertTrue(page, page.startsWith(Settings.SERVER_URL + "order?devid=dev1&appid=app1&sid=42&"));
		assertTrue(page, page.endsWith("&channels=alipayauto%2Ctenpay"));
	}

	@Test
	public void pageReturnClosesAndReportsTheState() {
		assertTrue(alert(page, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"42\",\"appid\":\"app1\",\"status\":1}"));
		assertFalse(dialog.isShowing());
		assertEquals(1, recorder.finished.get(0).getErrCode());
		assertTrue(recorder.dismissed.isEmpty());
	}

	@Test
	public void resultOfAnotherOrderOrAppIsNotReported() {
		assertTrue(alert(page, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"41\",\"appid\":\"app1\"}"));
		assertTrue(alert(page, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"42\",\"appid\":\"app2\"}"));
		assertTrue(recorder.finished.isEmpty());
	}

	@Test
	public void foreignOriginOrUnknownMethodIsIgnored() {
		String result = "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"42\",\"appid\":\"app1\"}";
		assertFalse(alert("http://other.example/pay", result));
		assertFalse(alert(Settings.SERVER_URL.replace("https:", "http:") + "x", result));
		assertFalse(alert(page, "dpay://android/refund/42"));
		assertTrue(dialog.isShowing());
		assertTrue(recorder.finished.isEmpty());
		assertTrue(alert(Settings.SERVER_URL + "result", result));
		assertEquals(1, recorder.finished.size());
	}

	@Test
	public void dismissFromAnyPageClosesAndReportsDismissed() {
		assertTrue(alert("http://other.example/pay", "dpay://android/dissmiss/"));
		assertFalse(dialog.isShowing());
		assertEquals(order, recorder.dismissed.get(0));
	}

	@Test
	public void backWalksHistoryThenCloses() {
		shadowOf(webView).pushEntryToHistory(page);
		shadowOf(webView).pushEntryToHistory(Settings.SERVER_URL + "alipay/fail?code=4006");
		back();
		assertTrue(dialog.isShowing());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(recorder.dismissed.isEmpty());
		back();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(order, recorder.dismissed.get(0));
	}

	void back() {
		dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
	}
}
