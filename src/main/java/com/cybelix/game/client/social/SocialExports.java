/*
 * Shares a text message by platform code, deferring the work through UIThread.runDelayed with a
 * delay of 50. Only the SMS code opens the device's messaging app; any other code is logged as
 * unsupported.
 */
package com.cybelix.game.client.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cybelix.game.android.app.GameActivityBase;
import com.cybelix.game.android.utils.Log;
import com.cybelix.game.android.utils.UIThread;

public class SocialExports {
    static final String TAG = SocialExports.class.getSimpleName();

    public static void shareText(final int platform, String title, final String message, String link) {

        UIThread.runDelayed(new Runnable() {

            @Override
            public void run() {
                // The activity is looked up when the runnable runs, not when shareText is called.
                Activity activity = GameActivityBase.getInstance();
                switch (platform) {
                case LoginManager.SMS:
                    // An smsto: URI with no number leaves the recipient to the user, and the
                    // message goes in the sms_body extra.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.putExtra("sms_body", message);
                    activity.startActivity(sendIntent);
                    break;
                default:
                    Log.e(TAG, "can't support platform login type:" + platform);
                    break;
                }
            }
        }, 50);
    }
}
