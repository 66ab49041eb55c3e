/*
 * Static helpers that pass crash report work to the ErrorReporter singleton. They create a report
 * file from text, fetch the last report file, and upload a file on a background task that then
 * shows a short toast.
 */
package com.cybelix.game.android.crashreporter;

import android.content.Context;
import android.widget.Toast;

import com.cybelix.game.android.app.R;
import com.cybelix.game.android.utils.AsyncTask;

import java.io.File;

public class ReporterUtil {

    public static File createReportFile(String text) {
        return ErrorReporter.getInstance().createReportFile(text);
    }

    public static void asyncSendReportFile(final File reportFile, final Context context) {
        new AsyncTask<Void, Object, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The upload outcome is not checked, so the toast below appears once this call
                // returns, whether or not it succeeded.
                ErrorReporter.getInstance().uploadReportFile(reportFile);
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                Toast.makeText(context, R.string.crash_report_send_toast, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    public static File getLastReportFile() {
        return ErrorReporter.getInstance().getLastReportFile();
    }

}
