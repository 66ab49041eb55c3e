/*
 * Runs the sharing and platform exports inside a Robolectric-built SlotActivity, moving the main
 * looper forward by hand to pin down timing. An SMS share starts the composer exactly 50 ms after
 * the call. A Weibo share, a platform login and a community call start no activity and only leave
 * log lines.
 */
package com.cybelix.game.client.social;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cybelix.game.client.payment.PaymentJavaExports;
import com.cybelix.game.slot.SlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Sharing and the platform calls the native side makes. */
@RunWith(RobolectricTestRunner.class)
public class SocialExportsTest {

    @Test
    public void smsOpensTheComposerLaterOtherCallsOnlyLog() {
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
        // Runs the tasks the activity's setup left due, so the 50 ms count below starts at the
        // share call.
        ShadowLooper.idleMainLooper(0, MILLISECONDS);
        SocialExports.shareText(LoginManager.SMS, "title", "come and play", "http://link");
        ShadowLooper.idleMainLooper(49, MILLISECONDS);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // One more millisecond makes 50, the first moment at which the SMS intent exists.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("come and play", sms.getStringExtra("sms_body"));

        SocialExports.shareText(LoginManager.SINA_WEIBO, "title", "come and play", "http://link");
        PaymentJavaExports.platformLogin(4);
        PaymentJavaExports.platformCommunity(3);
        // These calls queue work on the main looper instead of acting at once, so the looper is
        // busy until it is advanced.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        ShadowLooper.idleMainLooper(50, MILLISECONDS);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("can't support platform login type:1")
                && log.contains("platformLogin provider: 4") && log.contains("platformCommunity provider: 3"));
    }
}
