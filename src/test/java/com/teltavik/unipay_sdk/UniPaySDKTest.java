/*
 * Starts the slot activity under Robolectric beside a local game server in a temporary folder,
 * captures standard output, and pays twice through UniPay. The first order is cancelled at
 * confirmation. The second, with a two-part product id, is confirmed and refused on the network
 * side. Each pay must end in one onPayFinished(16, 2) line.
 */
package com.teltavik.unipay_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cybelix.game.client.payment.BuyInfo;
import com.cybelix.game.client.payment.PayOrderManager;
import com.cybelix.game.client.payment.PaymentJavaExports;
import com.cybelix.game.slot.SlotActivity;
import com.teltavik.dialog.VacPayFailDialog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.GameServer;

/** Paying by UniPay ends cancelled on the native side, whether cancelled or unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UniPaySDKTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start(folder.getRoot());
		stdout = System.out;
		// Replacing System.out lets awaitNative read what the native side prints, decoded with the
		// same UTF-8; tearDown restores the saved stream.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		server.stop();
	}

	@Test
	public void cancelAndUnpaidAnswerBothReachNativeAsCancelled() throws Exception {
		Robolectric.buildActivity(SlotActivity.class).setup();

		// The expected 6.0 yuan here and the fee of 600 below agree with 2 × 3 = 6, the fee
		// counted in hundredths.
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_UniPay, new BuyInfo("app1|cp1|prm1|vac1|cu1", "金币", 2, "order1", 3));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(confirm).getMessage().toString();
		assertTrue(message, message.contains("游戏：天天老虎机\n道具：金币\n资费：6.0元"));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling at the dialog reports result 16 with 2 to native, the same line the refused
		// order ends with.
		assertEquals("native: onPayFinished(16, 2)\n", awaitNative());

		// A product id with fewer parts pays with the parts it has; the network refuses it.
		PaymentJavaExports.payByProvider(PayOrderManager.PayOrder_UniPay, new BuyInfo("app1|cp1", "金币", 2, "order2", 3));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Two parts fill appid and cp id only, so vaccode goes out empty instead of stopping the
		// pay before the request.
		Map<String, String> request = UniPay.getRequestParams(UniPay.getInstance());
		assertEquals("app1", request.get("appid"));
		assertEquals("", request.get("vaccode"));
		assertEquals("600", request.get("fee"));
		assertEquals("order2", request.get("orderid"));
		assertEquals("http://127.0.0.1:18080/notify/api/slot/newltwgame/confirmorder.xml",
				request.get("callbackurl"));
		AlertDialog failure = awaitDialog(VacPayFailDialog.class);
		assertEquals("支付请求参数错误\n请联系游戏客服", shadowOf(failure).getMessage().toString());
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("native: onPayFinished(16, 2)\n", awaitNative());
	}

	/**
	 * Polls every 10 ms, idling the main looper so posted dialogs show, for up to 5 s. On timeout
	 * the cast gives null if no dialog exists, or throws ClassCastException if another type is
	 * latest.
	 */
	private AlertDialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!type.isInstance(ShadowDialog.getLatestDialog()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return (AlertDialog) type.cast(ShadowDialog.getLatestDialog());
	}

	private String awaitNative() throws Exception {
		// Idling first lets main-thread work queue its native calls. The latch task enters the GL
		// event queue after them, so its countdown means those calls have run.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		CountDownLatch done = new CountDownLatch(1);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		StringBuilder payments = new StringBuilder();
		for (String line : out.toString("UTF-8").split("\n")) {
			if (line.startsWith("native: onPay")) {
				payments.append(line).append('\n');
			}
		}
		// Clearing the capture keeps the next call from seeing these lines again.
		out.reset();
		return payments.toString();
	}
}
