/*
 * Application class that sets up logging, the app context and AppConfig at process start, then
 * checks for a native crash report, and supplies the crash dialog and email texts to
 * CrashReportingApplication.
 */
package com.cybelix.game.android.app;

import android.os.Bundle;

import com.cybelix.game.android.crashreporter.CrashReportingApplication;
import com.cybelix.game.android.crashreporter.GameBugReporter;
import com.cybelix.game.android.utils.Log;

public class GameApplicationBase extends CrashReportingApplication 
{
    public void onCreate() {
        super.onCreate();
        // Logging is initialized first and always in non-debug mode, since debuggable returns
        // false.
        Log.init(this, debuggable());

        // Init AppContext
        AppContext.init(this);

        // init AppConfig
        AppConfig.init(this);

        // Runs after AppConfig.init, which the activity, PhoneManager and getCrashResources all
        // rely on through AppConfig.getInstance.
        GameBugReporter.getInstance().checkNativeCrashAndEmail(null);
    }

    public void onTerminate() {
        super.onTerminate();
    }

    private boolean debuggable() {
        return false;
    }

    @Override
    public String getReportEmail() {
        return "service@mail.example";
    }
    
    @Override
    public Bundle getCrashResources() {
        Bundle bundle = new Bundle();
        bundle.putInt("RES_DIALOG_ICON", getApplicationInfo().icon);
        bundle.putString("RES_DIALOG_TITLE", getString(R.string.crash_dialog_title));
        bundle.putString("RES_DIALOG_TEXT", getString(R.string.crash_dialog_message));
        // The email subject embeds the client GUID from AppConfig.
        bundle.putString("RES_EMAIL_SUBJECT", getString(R.string.report_email_title, AppConfig.getInstance().getClientGUID()));
        bundle.putString("RES_EMAIL_TEXT", getString(R.string.report_email_text));
        bundle.putString("RES_BUTTON_REPORT", getString(R.string.crash_dialog_report));
        bundle.putString("RES_BUTTON_CANCEL", getString(R.string.crash_dialog_cancel));
        return bundle;
    }
}
