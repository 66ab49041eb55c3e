/*
 * Tests the Diandian web payment started through PaymentJavaExports.payByProvider. A channel is
 * picked, a dialog opens a WebView on an order URL, and the page's return, or its being closed, is
 * reported to the native side as onPayFinished. Native output is read from System.out, captured
 * per test. Order threads and the GL thread run on their own, so the helpers poll the main looper
 * until the expected page or line shows up.
 */
package com.cybelix.game.client.payment;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.cybelix.game.slot.SlotActivity;
import com.mimeren.dpaylib.common.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Paying by the web: payByProvider(PayOrder_Diandian) as the native side calls it. */
@RunWith(RobolectricTestRunner.class)
public class DiandianPaySDKTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private SlotActivity activity;
	private GameServer server;
	private WebView page;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
		// Auto mode is what makes a payment show the channel list first; tests that want a fixed
		// channel set one after this.
		DiandianPaySDK.setDpayChannel("auto_dpay_mode");
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the native side has printed the line (or 10 s have passed). */
	private void nativeSide(String line) throws Exception {
		// Each round idles the main looper, then queues an event on the GL thread and waits for
		// it, so work queued there before it has run.
		for (int i = 0; i < 100 && !out.toString().contains(line); i++) {
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			final CountDownLatch done = new CountDownLatch(1);
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			// Fails, rather than hangs, if the GL thread doesn't run the event within 5 s.
			assertTrue(done.await(5, SECONDS));
			Thread.sleep(50);
		}
		assertTrue(out.toString(), out.toString().contains(line));
	}

	/** Waits for the pay page that the order thread opens, and the channel's return to auto. */
	private String openedPage() throws Exception {
		// Stops once the page exists and the channel has gone back to auto mode, or after 500
		// rounds of 20 ms.
		for (int i = 0; i < 500 && (page == null || !"auto_dpay_mode".equals(DiandianPaySDK.DPAY_CHANNEL)); i++) {
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The WebView is looked up as the view with id 6 of the latest dialog.
			page = dialog == null ? null : dialog.findViewById(6);
			Thread.sleep(20);
		}
		assertEquals("auto_dpay_mode", DiandianPaySDK.DPAY_CHANNEL);
		return shadowOf(page).getLastLoadedUrl();
	}

	private void alert(String url, String message) {
		// Hands the message to the page's WebChromeClient as a JavaScript alert would; the
		// JsResult's callback does nothing.
		shadowOf(page).getWebChromeClient().onJsAlert(page, url, message, new JsResult(r -> { }));
	}

	@Test
	public void payByWebAsksChannelOpensOrderPageAndReportsPaid() throws Exception {
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_Diandian, new BuyInfo("gold|1", "Gold", 2.5, "o1:s1", 2));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("其他（财付通、Q币卡，游戏卡）", channels.getListView().getItemAtPosition(2));
		// Picking row 0 sets the channel alipayauto, which ends the order URL below.
		shadowOf(channels).clickOnItem(0);
		String url = openedPage();
		// "o1:s1" splits at the colon into sid and sign, the "|" of the goods id is encoded as
		// %7C, and money is price times count in hundredths: 2.5 × 2 gives 500.
		assertEquals(Settings.SERVER_URL + "order?devid=dev1001&appid=app1001&sid=o1&sign=s1&uid=1&goodsid=gold%7C1"
				+ "&goodsname=Gold&goodscount=2&money=500&note=&orderendurl=&notifyurl="
				+ URLEncoder.encode("http://127.0.0.1:18080/notify/api/slot/diandian/confirmorder.text", "utf-8")
				+ "&channels=alipayauto", url);
		// errcode 1 with status 1 reaches the native side as onPayFinished with 1 first and
		// 16777216 second.
		alert(url, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"o1\",\"appid\":\"app1001\",\"status\":1}");
		nativeSide("native: onPayFinished(1, 16777216");
	}

	@Test
	public void pickedChannelOpensAtOnceAndAnErrorResultIsAFailure() throws Exception {
		DiandianPaySDK.setDpayChannel("pay19-mobile");
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_Diandian, new BuyInfo("gold|1", "Gold", 0.3, "o2", 3));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		String url = openedPage();
		// An already picked channel opens the page with no list; 0.3 × 3 gives money 90, and that
		// channel ends the URL.
		assertTrue(url, url.contains("&money=90&") && url.endsWith("&channels=pay19-mobile"));
		// errcode 0 with no status is reported as onPayFinished(1, 1.
		alert(url, "dpay://android/onPageReturn/{\"errcode\":0,\"sid\":\"o2\",\"appid\":\"app1001\"}");
		nativeSide("native: onPayFinished(1, 1");
	}

	@Test
	public void closingThePageChecksTheOrderUnpaid() throws Exception {
		// The server answers the order check that closing the page triggers, as its checkorder
		// line shows.
		server = GameServer.start(tmp.getRoot());
		DiandianPaySDK.setDpayChannel("alipayauto");
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_Diandian, new BuyInfo("gold|1", "Gold", 1, "o3:s3", 1));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		openedPage();
		// A back key released while tracking closes the page; the check for sid o3, cut from
		// "o3:s3", finds it unpaid and reports onPayFinished(1, 2.
		ShadowDialog.getLatestDialog().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
		nativeSide("native: onPayFinished(1, 2");
		assertTrue(out.toString().contains("GameServer: checkorder sid=o3, unpaid"));
	}

	@Test
	public void withoutNetworkNoPageOpens() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both wifi and mobile as disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		DiandianPaySDK.setDpayChannel("alipayauto");
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_Diandian, new BuyInfo("gold|1", "Gold", 1, "o4", 1));
		// Waits up to 500 rounds for a toast; the payment then opens no dialog.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			Thread.sleep(10);
		}
		assertEquals("现在没有连接到互联网，不能购买商品。。", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
