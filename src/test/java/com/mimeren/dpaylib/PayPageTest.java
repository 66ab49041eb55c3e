package com.mimeren.dpaylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardatec.android.service.DownloadDialog;
import com.mimeren.dpaylib.common.ChildBrowser;
import com.mimeren.dpaylib.common.Settings;
import com.mimeren.dpaylib.providers.Alipay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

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

import standin.GameServer;

/** The pay page, the result it returns, and Alipay and Tenpay from it. */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

	/** Records what the pay page reports. */
	static class Recorder implements Dpay.Callback {
		/**
		 * Calls are appended in arrival order, so index 0 is the first report.
		 */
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
	/**
	 * JUnit builds a fresh instance for each test, so the recorder, order and answered count start
	 * empty every time.
	 */
	Order order = new Order();
	Dialog dialog;
	WebView webView;
	String page;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GameServer server;

	@Before
	public void openPage() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This id is the sid that onPageReturn messages must carry to be reported.
		order.setId("42");
		new Dpay("dev1", "app1", activity, recorder).order(order, new String[] { "alipayauto", "tenpay" });
		// The order posts the dialog's creation to the main looper; without this idle there is no
		// dialog to fetch.
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		webView = dialog.findViewById(6);
		page = shadowOf(webView).getLastLoadedUrl();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	void startServer(File dir) throws Exception {
		server = GameServer.start(dir);
	}

	/**
	 * Registers only a package name. That is enough for the pay code to see the Alipay or Tenpay
	 * app as present and take that branch.
	 */
	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds (background work posts to it). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean met = false;
		// Checks first and idles before sleeping, so a condition already true costs no wait. The
		// limit is 500 × 20 ms, about 10 s.
		for (int i = 0; i < 500 && !(met = condition.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(met);
	}

	/**
	 * Walks the view tree depth first and joins the text of every TextView, each followed by "|".
	 * A group holding "50%" and "1.2KB/2.93KB" gives "50%|1.2KB/2.93KB|"; any other leaf view adds
	 * nothing.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	static String lastAlert() {
		// Provider outcomes are shown to the user as an alert dialog, and this returns that
		// dialog's message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Incremented by the JsResult callback each time the client confirms or cancels an alert.
	 */
	int answered;

	boolean alert(String url, String message) {
		// The result is true when the client consumed the alert itself, and false when it left the
		// alert to the WebView's default handling.
		return shadowOf(webView).getWebChromeClient().onJsAlert(webView, url, message, new JsResult(r -> answered++));
	}

	@Test
	public void pageReturnClosesAndReportsOnlyThisOrdersResult() {
		// A wrong sid (41) and then a wrong appid (app2) are consumed, so the page is not blocked,
		// but neither is reported.
		assertTrue(alert(page, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"41\",\"appid\":\"app1\"}"));
		assertTrue(alert(page, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"42\",\"appid\":\"app2\"}"));
		assertTrue(recorder.finished.isEmpty());
		// Only the matching result closes the dialog, and it is reported as finished, not as
		// dismissed.
		assertTrue(alert(page, "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"42\",\"appid\":\"app1\"}"));
		assertFalse(dialog.isShowing());
		assertEquals(1, recorder.finished.get(0).getErrCode());
		assertTrue(recorder.dismissed.isEmpty());
		assertEquals(3, answered); // each alert that was taken is answered, so the page's script goes on
	}

	@Test
	public void foreignOriginOrUnknownMethodIsIgnored() {
		String result = "dpay://android/onPageReturn/{\"errcode\":1,\"sid\":\"42\",\"appid\":\"app1\"}";
		assertFalse(alert("http://other.example/pay", result));
		// The same server address over http is refused, so the origin check covers the scheme as
		// well as the host.
		assertFalse(alert(Settings.SERVER_URL.replace("https:", "http:") + "x", result));
		// An unknown method name is not consumed either.
		assertFalse(alert(page, "dpay://android/refund/42"));
		assertTrue(dialog.isShowing());
		assertTrue(recorder.finished.isEmpty());
		// Any path under the server URL is accepted, not only the page first loaded.
		assertTrue(alert(Settings.SERVER_URL + "result", result));
		assertEquals(1, recorder.finished.size());
	}

	@Test
	public void dismissFromAnyPageClosesAndReportsDismissed() {
		// The method name "dissmiss" is accepted even from a foreign origin, unlike onPageReturn.
		assertTrue(alert("http://other.example/pay", "dpay://android/dissmiss/"));
		assertFalse(dialog.isShowing());
		assertEquals(order, recorder.dismissed.get(0));
		assertEquals(1, answered);
	}

	@Test
	public void backWalksHistoryThenCloses() {
		// Two history entries let the first back press go back one page, leaving the dialog open.
		shadowOf(webView).pushEntryToHistory(page);
		shadowOf(webView).pushEntryToHistory(Settings.SERVER_URL + "alipay/fail?code=4006");
		back();
		assertTrue(dialog.isShowing());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(recorder.dismissed.isEmpty());
		// With no history left, back closes the dialog and reports the order as dismissed; the
		// looper is idled because the close completes there.
		back();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(order, recorder.dismissed.get(0));
	}

	void back() {
		// Dialog back handling acts only on a key-up that was tracked and not cancelled, hence
		// FLAG_TRACKING.
		dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
	}

	@Test
	public void alipayUnpaidShowsFailureAndLoadsFailPage() throws Exception {
		install("com.alipay.android.app");
		// With the Alipay package present, the order string goes to the Alipay path. The unpaid
		// outcome then shows an alert and loads the fail page with code 4006 and the URL-encoded
		// message.
		alert(page, "dpay://android/alipay/partner=\"p1\"&out_trade_no=\"42\"");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付失败。订单支付失败", lastAlert());
		assertEquals(Settings.SERVER_URL + "alipay/fail?code=4006&msg=" + URLEncoder.encode("订单支付失败", "utf-8"),
				shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void alipayReplyShowsMemoOrTheRawReply() throws Exception {
		// Builds its own ChildBrowser and uses reflection to reach Alipay's private mHandler, so
		// raw provider replies can be fed in without the Alipay app.
		ChildBrowser browser = new ChildBrowser(activity, recorder, order);
		browser.showWebPage(page);
		webView = ShadowDialog.getLatestDialog().findViewById(6);
		Field field = Alipay.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(new Alipay(activity, browser));
		// A reply with a memo shows the memo after the failure prefix and passes both its code
		// (6001) and memo to the fail page.
		handler.handleMessage(Message.obtain(handler, 1, "resultStatus={6001};memo={不付了};result={x}"));
		assertEquals("支付失败。不付了", lastAlert());
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("alipay/fail?code=6001&msg=" + URLEncoder.encode("不付了", "utf-8")));
		// A reply without a memo shows the raw reply text.
		handler.handleMessage(Message.obtain(handler, 1, "resultStatus=9000"));
		assertEquals("resultStatus=9000", lastAlert());
	}

	@Test
	public void tenpayWithoutPluginDownloadsAndInstallsIt() throws Exception {
		byte[] plugin = new byte[3000];
		// The fixed seed gives the same 3000 bytes on every run; 3000 / 1024 ≈ 2.93, the total
		// shown in KB.
		new Random(7).nextBytes(plugin);
		Files.write(new File(tmp.getRoot(), "TenpayService.apk").toPath(), plugin);
		startServer(tmp.getRoot());
		// No Tenpay package is installed, so this starts the plugin download from the server
		// instead of paying.
		alert(page, "dpay://android/tenpay/sid=42");
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownloadDialog);
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File installed = new File(install[0].getData().getPath());
		assertArrayEquals(plugin, Files.readAllBytes(installed.toPath()));
		// The downloaded apk must not be writable by others.
		assertFalse(Files.getPosixFilePermissions(installed.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		String texts = texts(download.getWindow().getDecorView());
		// Progress text has the form "NN%|x.xxKB/2.93KB|".
		assertTrue(texts, texts.matches("(?s).*\\d+%\\|[0-9.]+KB/2\\.93KB\\|.*"));
		assertFalse(download.isShowing());
	}

	@Test
	public void tenpayDownloadErrorRetriesThenFailsAndCancels() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is captured because the server prints each request line there, and the
		// finally block always restores it.
		System.setOut(new PrintStream(out, true));
		Dialog download;
		View decor;
		try {
			startServer(tmp.getRoot());
			alert(page, "dpay://android/tenpay/sid=42");
			download = ShadowDialog.getLatestDialog();
			decor = download.getWindow().getDecorView();
			// The temporary folder holds no plugin here, so every download attempt fails until the
			// failure text appears.
			waitFor(() -> texts(decor).contains("很抱歉下载失败，请检查网络后重新下载。"));
		} finally {
			System.setOut(stdout);
		}
		// Three request lines show the download is tried three times before it gives up.
		assertEquals(3, out.toString().split("GET /pay/TenpayService.apk").length - 1);
		ArrayList<View> cancel = new ArrayList<View>();
		decor.findViewsWithText(cancel, "取消", View.FIND_VIEWS_WITH_TEXT);
		// The cancel button, labelled "取消", closes the download dialog.
		cancel.get(0).performClick();
		assertFalse(download.isShowing());
	}

	@Test
	public void tenpayWithPluginPaysThroughItAndLoadsFailPage() throws Exception {
		// With the plugin package present, the pay request goes to the bound service instead of a
		// download.
		install("com.tenpay.android.service");
		String[] asked = new String[1];
		// Stands in for the plugin's service on the main looper. It records the "order" string it
		// receives and replies with retcode and retmsg through the request's replyTo.
		Handler plugin = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message request) {
				asked[0] = request.getData().getString("order");
				Message reply = Message.obtain(null, 1);
				reply.getData().putString("retcode", "66210001");
				reply.getData().putString("retmsg", "订单未支付");
				try {
					request.replyTo.send(reply);
				} catch (RemoteException e) {
					throw new AssertionError(e);
				}
			}
		};
		// Answers a bind for the PAY action in the plugin package with a Messenger around the
		// handler above.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.tenpay.android.service.PAY").setPackage("com.tenpay.android.service"),
				new ComponentName("com.tenpay.android.service", "PayService"), new Messenger(plugin).getBinder());
		alert(page, "dpay://android/tenpay/sid=42");
		shadowOf(Looper.getMainLooper()).idle();
		// The argument after "tenpay/" in the alert is passed to the plugin unchanged as the
		// order.
		assertEquals("sid=42", asked[0]);
		assertEquals("支付失败。订单未支付", lastAlert());
		// The fail-page URL carries the plugin's retcode and the URL-encoded retmsg.
		assertEquals(Settings.SERVER_URL + "tenpay/fail?code=66210001&msg=" + URLEncoder.encode("订单未支付", "utf-8"),
				shadowOf(webView).getLastLoadedUrl());
	}
}
