package com.cybelix.game.android.crashreporter;

import android.os.Bundle;

import com.cybelix.game.android.app.AppConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Offers by email the crash dumps that the native side of the game leaves behind.
 */
public class GameBugReporter {

	/** The cache folder (AppConfig.getCachePath) the native side writes its dumps into. */
	public static final String NATIVE_CRASH_DIR = "native_crash";
	static final String DUMP_SUFFIX = ".dmp";
	/** A dump that was offered once is renamed with this suffix, so it isn't offered again. */
	static final String SENT_SUFFIX = ".sent";

	private static GameBugReporter sInstance;

	public static synchronized GameBugReporter getInstance() {
		if (sInstance == null) {
			sInstance = new GameBugReporter();
		}
		return sInstance;
	}

	/**
	 * Emails the new native crash dumps, attached, to receiver, or to the application's report
	 * address if receiver is null. With no dump it does nothing.
	 */
	public void checkNativeCrashAndEmail(String receiver) {
		File[] files = new File(AppConfig.getInstance().getCachePath(NATIVE_CRASH_DIR)).listFiles();
		ArrayList<String> dumps = new ArrayList<String>();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(DUMP_SUFFIX)) {
					File sent = new File(file.getPath() + SENT_SUFFIX);
					file.renameTo(sent);
					dumps.add(sent.getPath());
				}
			}
		}
		if (dumps.isEmpty()) {
			return;
		}
		CrashReportingApplication app = ErrorReporter.getInstance().mApp;
		if (receiver == null) {
			receiver = app.getReportEmail();
		}
		Bundle res = app.getCrashResources();
		ErrorReporter.getInstance().sendBugReport(receiver, res.getString("RES_EMAIL_SUBJECT"),
				res.getString("RES_EMAIL_TEXT"), dumps);
	}
}
