/*
 * Activity that shows a crash report prompt built in code, reading its settings from intent extras
 * and falling back to the application's crash resources. The static show method fills the intent,
 * creates the report file on a new thread, then starts the activity and may kill the process.
 * onCreate finishes at once when no email address is found, when the ErrorReporter asks for
 * auto-reporting, or when no report file can be obtained. Otherwise it shows the text with cancel,
 * report and optional restart buttons. Report uploads the file and then opens an email chooser;
 * cancel and restart end through exit.
 */
package com.cybelix.game.android.crashreporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelix.game.android.app.R;
import com.cybelix.game.android.utils.AsyncTask;
import com.cybelix.game.android.utils.AsyncTaskUtils;
import com.cybelix.game.android.utils.DisplayManager;
import com.cybelix.game.android.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class to report crash / bug to server and send email if necessary to report
 */
public class CrashReportDialog extends Activity {

	private static final String TAG = CrashReportDialog.class.getSimpleName();
	 /**
	  * Log markers that bracket the report path when auto-test mode is on.
	  */
	 private static final String TAG_BEGIN_CONTENT = "GameAutoTestBegin";
	 private static final String TAG_END_CONTENT = "GameAutoTestEnd";
	 private static final String TAG_REPORT_FILE_PATH = "Game_Report_File_Path:";

	/**
	 * Dialog text used as a format string whose argument is the report file size; RES_DIALOG_TEXT
	 * is used when the extra is absent.
	 */
	public static final String EXTRA_REPORT_MESSAGE = "REPORT_MESSAGE";

	/**
	 * If extra is specified, the dialog will be killed after click the button,
	 * otherwise application will do by itself
	 * 
	 */
	public static final String EXTRA_EXIT_KILL_PROCESS = "EXIT_KILL_PROCESS";

	/**
	 * The report error will go through this email address if it is not null
	 */
	public static final String EXTRA_REPORT_EMAIL = "REPORT_EMAIL";
	/**
	 * If the report file is not given, one is created from the
	 * {@link #EXTRA_CALL_STACK} extra
	 */
	public static final String EXTRA_REPORT_FILE = "REPORT_FILE";
	/**
	 * The extra to set email subject
	 */
	public static final String EXTRA_EMAIL_SUBJECT = "EMAIL_SUBJECT";
	/**
	 * Email body; when absent, RES_EMAIL_TEXT from the crash resources is used.
	 */
	public static final String EXTRA_EMAIL_TEXT = "EMAIL_TEXT";
	/**
	 * The extra to set the dialog title
	 */
	public static final String EXTRA_REPORT_TITLE = "REPORT_TITLE";

	/**
	 * Read in onCreate but used only on the auto-report path, where it is passed to the server
	 * upload.
	 */
	public static final String EXTRA_REPORT_FILE_LIST = "REPORT_FILE_LIST";

    /**
     *  set the crash reason, when the report file is null.
     */
    public static final String EXTRA_CALL_STACK = "CALL_STACK";

	/**
	 * Fallback icon used when the crash resources give 0 for RES_DIALOG_ICON.
	 */
	private static final int CRASH_DIALOG_LEFT_ICON = android.R.drawable.ic_dialog_alert;

	private ArrayList mReportFileList = null;
	private boolean mKillProcess;
	
	String mReportEmail = null;
	String mEmailSubject = null;
	String mEmailText = null;

	private String mCallStack = null;

	private Bundle mCrashResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		mReportFileList = i.getStringArrayListExtra(EXTRA_REPORT_FILE_LIST);
		mReportEmail = i.getStringExtra(EXTRA_REPORT_EMAIL);
		mEmailSubject = i.getStringExtra(EXTRA_EMAIL_SUBJECT);
		mEmailText = i.getStringExtra(EXTRA_EMAIL_TEXT);
		// Defaults to true, so exit kills the process unless the caller passes false.
		mKillProcess = i.getBooleanExtra(EXTRA_EXIT_KILL_PROCESS, true);
        mCallStack = i.getStringExtra(EXTRA_CALL_STACK);

		// Must be requested before setContentView, and the left icon set near the end of onCreate
		// relies on it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// The cast requires the application class to be a CrashReportingApplication, otherwise
		// onCreate throws ClassCastException.
		final CrashReportingApplication app = (CrashReportingApplication) getApplication();
		mCrashResources = app.getCrashResources();

		if (mEmailSubject == null) {
			mEmailSubject = mCrashResources
					.getString("RES_EMAIL_SUBJECT");
		}

		String defaultEmailText = mCrashResources
				.getString("RES_EMAIL_TEXT");

		if (mEmailText == null) {
			mEmailText = defaultEmailText;
		}

		// The address comes from the extra first, then from the application; with neither, the
		// activity finishes without showing anything.
		if (mReportEmail == null) {
			mReportEmail = app.getReportEmail();
		}

		if (mReportEmail == null) {
			finish();
			return;
		}

		// Auto-reporting sends the file list to the server without any UI, so no report file is
		// created on this path.
		if (ErrorReporter.getInstance().shouldAutoReport()) {
			ErrorReporter.getInstance().reportCrashToServerAsync(
					mReportFileList);
			finish();
			return;
		}

        final File reportFile;
		// show passes the path it created, or a null path when creation failed; in that case the
		// file is created again here from the call stack.
		String reportFileStr = i.getStringExtra(EXTRA_REPORT_FILE);
		if (reportFileStr != null) {
			reportFile = new File(reportFileStr);
		} else {
			reportFile = ErrorReporter.getInstance().createReportFile(mCallStack);
		}

		if (reportFile == null) {
			Log.e(TAG, "reportFile is null");
			finish();
			return;
		}

		// Human-readable size of the report file, used as the argument when the dialog text is
		// formatted.
		String formattedSize = Formatter.formatFileSize(this,
				reportFile.length());

		LinearLayout contentLayout;
		{
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(10, 10, 10, 10);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			contentLayout.setLayoutParams(lp);
		}

		ScrollView scrollView = new ScrollView(this);
		// Weight 1 lets the scroll view take the leftover height, so the button row stays visible
		// below it.
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		contentLayout.addView(scrollView, slp);

		TextView textView = new TextView(this);
		int padding = DisplayManager.dipToPixel(10);
		textView.setPadding(padding, padding, padding, padding);

		String text = i.getStringExtra(EXTRA_REPORT_MESSAGE);
		if (text == null) {
			text = mCrashResources
					.getString("RES_DIALOG_TEXT");
		}
		// The text may hold at most one format specifier, since only the size is supplied as an
		// argument.
		textView.setText(String.format(text, formattedSize));

		scrollView.addView(textView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		LinearLayout buttonLayout = new LinearLayout(this);
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		buttonLayout.setLayoutParams(blp);
		buttonLayout.setPadding(buttonLayout.getPaddingLeft(), 10,
				buttonLayout.getPaddingRight(), buttonLayout.getPaddingBottom());
		// buttons
		{

			Button cancelButton = new Button(this);
			cancelButton.setText(mCrashResources
					.getString("RES_BUTTON_CANCEL"));
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exit();
				}
			});
			// Every button gets weight 1, so two or three buttons share the row width equally.
			buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

			Button reportButton = new Button(this);
			reportButton.setText(mCrashResources
					.getString("RES_BUTTON_REPORT"));
			reportButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// finish runs at once while the upload continues; the toast and email are sent
					// later, after the upload returns.
					sendReportAndEmailAsync(reportFile);
					finish();
				}
			});
			buttonLayout.addView(reportButton, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

			String buttonRestart = mCrashResources
					.getString("RES_BUTTON_RESTART");
			// The restart button is added only when the resource string is non-null and non-empty.
			if (buttonRestart != null && buttonRestart.length() > 0) {
				Button restartButton = new Button(this);
				restartButton.setText(buttonRestart);
				restartButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The application is notified before exit, which may kill the process.
						app.onRestart();
						exit();
					}

				});
				buttonLayout.addView(restartButton,
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 1));
			}

			contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

		setContentView(contentLayout);

		String titleStr = i.getStringExtra(EXTRA_REPORT_TITLE);
		if (titleStr == null) {
			titleStr = mCrashResources
					.getString("RES_DIALOG_TITLE");
		}
		setTitle(titleStr);

		{
			final int icon = mCrashResources
					.getInt("RES_DIALOG_ICON");
			// Zero means no icon is configured, so the platform alert icon is used instead.
			if (icon != 0) {
				getWindow().setFeatureDrawableResource(
						Window.FEATURE_LEFT_ICON, icon);
			} else {
				getWindow().setFeatureDrawableResource(
						Window.FEATURE_LEFT_ICON, CRASH_DIALOG_LEFT_ICON);
			}
		}

        // throw exception is auto test mode is on.
        if (AutoTestUtil.AUTO_TEST_FLAG) {
            // In auto-test mode the report path is logged between the begin and end markers, and
            // then the exception ends onCreate.
            Log.e(TAG, TAG_BEGIN_CONTENT);
            Log.e(TAG, " " + TAG_REPORT_FILE_PATH + reportFile.getPath());
            Log.e(TAG, TAG_END_CONTENT);
            throw new AutoTestException(mCallStack);
        }
	}

	final void sendReportAndEmailAsync(final File file) {
		// The upload runs in doInBackground, and the toast and email chooser follow only after it
		// returns.
		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... params) {
				ErrorReporter.getInstance().uploadReportFile(file);
				return null;
			}

			protected void onPostExecute(Void result) {
				Toast.makeText(CrashReportDialog.this,
						getString(R.string.crash_report_send_toast),
						Toast.LENGTH_SHORT).show();

				// startNewTask is true because the activity has usually finished by this point, as
				// the report button calls finish right away.
				sendEmail(CrashReportDialog.this, mReportEmail, mEmailSubject,
						mEmailText, true);
			}

		});
	}

	final void exit() {
		// The kill path ends the whole process, while finish closes only this activity.
		if (mKillProcess) {
			killProcess();
		} else {
			finish();
		}
	}

    /**
     * Kill the current process directly instead of letting it finish normally.
     */
	static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	public static final void sendEmail(Context context, String reportEmail,
			String title, String text) {
		// This overload adds no FLAG_ACTIVITY_NEW_TASK, so the context must be able to start
		// activities without it, such as an Activity.
		sendEmail(context, reportEmail, title, text, false);
	}

	public static final void sendEmail(Context context, String reportEmail,
			String title, String text, boolean startNewTask) {
		Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto addresses.
		Uri data = Uri.parse("mailto:" + reportEmail);
		sendEmail.setData(data);
		sendEmail.putExtra(Intent.EXTRA_SUBJECT, title);
		sendEmail.putExtra(Intent.EXTRA_TEXT, text);
		if (startNewTask) {
			sendEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// ActivityNotFoundException is caught and ignored, so nothing is shown when no
			// activity can be started.
			context.startActivity(Intent.createChooser(sendEmail, null));
		} catch (android.content.ActivityNotFoundException ex) {
		}
	}

	public static void sendEmail(Context context, String receiver,
			String title, String text, ArrayList unsentFiles) {
		try {
			// With no attachments this falls back to the mailto chooser; one file uses ACTION_SEND
			// with a single Uri, and two or more use ACTION_SEND_MULTIPLE with a list.
			if (unsentFiles == null || unsentFiles.size() == 0) {
				sendEmail(context, receiver, title, text);
			} else {
				boolean isMultipleFiles = (unsentFiles.size() > 1);

				Intent in = new Intent(
						isMultipleFiles ? Intent.ACTION_SEND_MULTIPLE
								: Intent.ACTION_SEND);
				in.putExtra(Intent.EXTRA_EMAIL, new String[] { receiver });

				in.putExtra(Intent.EXTRA_SUBJECT, title);
				in.putExtra(Intent.EXTRA_TEXT, text);
				if (isMultipleFiles) {
					// Each entry must be a String path; any other type throws ClassCastException,
					// which the outer catch prints.
					ArrayList uris = new ArrayList(unsentFiles.size());
					Iterator it = unsentFiles.iterator();
					while (it.hasNext()) {
						uris.add(Uri
								.fromFile(new File((String) it.next())));

					}
					in.putExtra(Intent.EXTRA_STREAM, uris);
				} else {
					in.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File((String) unsentFiles.get(0))));
				}
				in.setType("application/octet-stream");
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Unlike the mailto overloads, this intent is started directly, without a chooser,
				// and always in a new task.
				context.startActivity(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Send a bug report through the {@link ErrorReporter}.
     * @param receiver
     * @param title
     * @param text
     */
	public static void sendBugReport(String receiver, String title,
			String text, ArrayList attachFilePathList) {
		// Delegates to the ErrorReporter; the overload below also passes the selected text.
		ErrorReporter.getInstance().sendBugReport(receiver, title, text, attachFilePathList);
	}

    public static void sendBugReport(String receiver, String title,
            String text, String selectedText, ArrayList attachFilePathList) {
        ErrorReporter.getInstance().sendBugReport(receiver, title, text, selectedText, attachFilePathList);
    }

	/**
	 * Create the report file on a background thread and start the dialog.
	 * 
	 * @param reportEmail
	 *            the email address the report goes to
	 */
	public static void show(final Context context, String reportEmail,
			final String callStack, String dialogText,
			final boolean killProcess) {

		// The intent is filled on the calling thread; creating the file and starting the activity
		// happen on the new thread below.
		final Intent i = new Intent(context, CrashReportDialog.class);
		i.putExtra(CrashReportDialog.EXTRA_REPORT_EMAIL, reportEmail);
		i.putExtra(EXTRA_CALL_STACK, callStack);
		i.putExtra(EXTRA_EXIT_KILL_PROCESS, killProcess);
		i.putExtra(EXTRA_REPORT_MESSAGE, dialogText);

		// Needed because the caller's context may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// startActivity is called only after the report file exists, and before killProcess, so
		// the launch is requested before the process ends.
		new Thread() {
			public void run() {
				File reportFile = ErrorReporter.getInstance()
						.createReportFile(callStack);
				i.putExtra(CrashReportDialog.EXTRA_REPORT_FILE,
						reportFile != null ? reportFile.getPath() : null);
				context.startActivity(i);
				if (killProcess) {
					killProcess();
				}
			}
		}.start();
	}
}
