package com.cybelix.game.android.crashreporter;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.app.AppUtils;
import com.cybelix.game.android.app.CommonSettings;
import com.cybelix.game.android.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes crash report files, uploads them to the report server and emails bug reports.
 */
public class ErrorReporter {

	private static final String TAG = ErrorReporter.class.getSimpleName();
	private static final String REPORT_DIR = "crash_reports";
	private static final String REPORT_PREFIX = "crash-";
	private static final String REPORT_SUFFIX = ".txt";
	/** The user's setting for sending crash reports to the server without asking. */
	static final String KEY_AUTO_REPORT = "AutoReportCrash";

	private static ErrorReporter sInstance;

	CrashReportingApplication mApp;

	public static synchronized ErrorReporter getInstance() {
		if (sInstance == null) {
			sInstance = new ErrorReporter();
		}
		return sInstance;
	}

	void init(CrashReportingApplication app) {
		mApp = app;
	}

	private File getReportDir() {
		return new File(mApp.getFilesDir(), REPORT_DIR);
	}

	/**
	 * Writes the device facts and the call stack into a new report file; null if it can't be
	 * written.
	 */
	public synchronized File createReportFile(String callStack) {
		File dir = getReportDir();
		dir.mkdirs();
		// Names carry the time, so the newest report sorts last.
		long time = System.currentTimeMillis();
		File file;
		while ((file = new File(dir, REPORT_PREFIX + time + REPORT_SUFFIX)).exists()) {
			time++;
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
			writer.write("Time: " + new Date() + "\n");
			writer.write("Package: " + mApp.getPackageName() + "\n");
			writer.write("Version: " + AppUtils.getVersionName(mApp) + " ("
					+ AppUtils.getVersionCode(mApp) + ")\n");
			writer.write("Android: " + AppUtils.getAndroidVersion() + "\n");
			writer.write("Model: " + AppUtils.getDeviceModel() + "\n\n");
			if (callStack != null) {
				writer.write(callStack);
			}
			return file;
		} catch (IOException e) {
			Log.e(e);
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}
	}

	/**
	 * Posts the file to the report server. Failures are only logged.
	 */
	public void uploadReportFile(File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(CommonSettings.getSharedInstance()
					.getReportServer()).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			conn.setFixedLengthStreamingMode((int) file.length());
			in = new FileInputStream(file);
			out = conn.getOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			Log.d(TAG, "upload %s: %d", file.getName(), conn.getResponseCode());
		} catch (IOException e) {
			Log.e(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * True when the user lets crash reports go to the server without asking.
	 */
	public boolean shouldAutoReport() {
		return AppConfig.getInstance().getValue(KEY_AUTO_REPORT, false);
	}

	/**
	 * Uploads the files (paths) on a thread of its own; a null list sends nothing.
	 */
	public void reportCrashToServerAsync(final List reportFileList) {
		if (reportFileList == null) {
			return;
		}
		new Thread() {
			public void run() {
				for (Object path : reportFileList) {
					uploadReportFile(new File((String) path));
				}
			}
		}.start();
	}

	/**
	 * Offers an email with the files (paths) attached.
	 */
	public void sendBugReport(String receiver, String title, String text,
			ArrayList attachFilePathList) {
		CrashReportDialog.sendEmail(mApp, receiver, title, text, attachFilePathList);
	}

	/**
	 * Offers an email with the files attached and the selected text after the text.
	 */
	public void sendBugReport(String receiver, String title, String text,
			String selectedText, ArrayList attachFilePathList) {
		if (selectedText != null) {
			text = text + "\n\n" + selectedText;
		}
		sendBugReport(receiver, title, text, attachFilePathList);
	}

	/**
	 * The newest report file, or null if there is none.
	 */
	public File getLastReportFile() {
		File[] files = getReportDir().listFiles();
		File last = null;
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.startsWith(REPORT_PREFIX) && name.endsWith(REPORT_SUFFIX)
						&& (last == null || name.compareTo(last.getName()) > 0)) {
					last = file;
				}
			}
		}
		return last;
	}
}
