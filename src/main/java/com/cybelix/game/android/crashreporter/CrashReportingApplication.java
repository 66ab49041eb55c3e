package com.cybelix.game.android.crashreporter;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * Application that catches the uncaught exceptions of every thread: each writes a report file
 * (the call stack and the device facts) and opens {@link CrashReportDialog} with it.
 */
public abstract class CrashReportingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ErrorReporter.getInstance().init(this);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				String callStack = android.util.Log.getStackTraceString(ex);
				File reportFile = ErrorReporter.getInstance().createReportFile(callStack);

				Intent i = new Intent(CrashReportingApplication.this, CrashReportDialog.class);
				i.putExtra(CrashReportDialog.EXTRA_CALL_STACK, callStack);
				if (reportFile != null) {
					i.putExtra(CrashReportDialog.EXTRA_REPORT_FILE, reportFile.getPath());
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(reportFile.getPath());
					i.putStringArrayListExtra(CrashReportDialog.EXTRA_REPORT_FILE_LIST, fileList);
				}
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				// The dialog runs in a process of its own; the crashed one ends here.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	/**
	 * The crash dialog's texts and icon: RES_DIALOG_ICON, RES_DIALOG_TITLE, RES_DIALOG_TEXT (a
	 * format with the report size), RES_EMAIL_SUBJECT, RES_EMAIL_TEXT, RES_BUTTON_REPORT,
	 * RES_BUTTON_CANCEL and, for a restart button, RES_BUTTON_RESTART.
	 */
	public abstract Bundle getCrashResources();

	/**
	 * The address crash reports are emailed to; null for none.
	 */
	public abstract String getReportEmail();

	/**
	 * Called by the crash dialog's restart button before the process ends: the application's
	 * launcher activity starts again shortly after.
	 */
	public void onRestart() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
					PendingIntent.getActivity(this, 0, launch, 0));
		}
	}
}
