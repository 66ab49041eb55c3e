/*
 * Tests crash reporting from start to finish. An uncaught exception writes a report file, kills
 * the process and starts CrashReportDialog, whose report button uploads the file to a local
 * GameServer and then offers an email. Further tests cover the cancel path, the missing report
 * folder, auto-report mode, show(), the email and bug-report intents, ReporterUtil, mailing native
 * dumps, and reading a uid from a status file. Uploads, toasts and some activity starts happen on
 * other threads, so the helpers poll up to 100 times at 100 ms. A test that starts the server gets
 * it stopped in tearDown.
 */
package com.cybelix.game.android.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.app.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    /**
     * Gives each test fresh folders for the server and the fake process folder, removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private File serverDir;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        serverDir = tmp.newFolder();
        // The server writes what it receives into serverDir/uploads, which assertUploaded reads.
        server = GameServer.start(serverDir);
    }

    private void assertUploaded(String expected) throws Exception {
        File uploads = new File(serverDir, "uploads");
        String uploaded = null;
        // Waits up to 10 seconds for exactly one uploaded file whose text equals expected; zero
        // files or more than one count as nothing uploaded yet.
        for (int i = 0; i < 100 && !expected.equals(uploaded); i++) {
            Thread.sleep(100);
            File[] files = uploads.listFiles();
            uploaded = files != null && files.length == 1 ? read(files[0]) : null;
        }
        assertEquals(expected, uploaded);
    }

    private static void waitForToast() throws InterruptedException {
        // The toast is posted to the main looper from a background thread, so each pass runs the
        // looper to show it.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        Intent intent = null;
        // The assignment in the loop condition takes the queued intent; after about 10 seconds
        // without one, null is returned.
        for (int i = 0; i < 100 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
        }
        return intent;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Walks the view tree depth first and collects matches in tree order; buttons.get(0) depends
     * on this order.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<Button> buttons(CrashReportDialog dialog) {
        return views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<Button>());
    }

    private static String texts(CrashReportDialog dialog) {
        String shown = "";
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            // Each text is followed by "|", so a check can require a whole text by putting pipes
            // around it; Button is a TextView, so button labels are included.
            shown += view.getText() + "|";
        }
        return shown;
    }

    @Test
    public void crashOnAnyThreadWritesReportAndDialogUploadsItThenOffersEmail() throws Exception {
        startServer();
        // The thread has no handler of its own, so the exception reaches the process-wide default
        // handler, which writes the report, kills the process and starts the dialog.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in the game");
        });
        game.start();
        game.join();

        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), intent.getComponent().getClassName());
        File report = new File(intent.getStringExtra(CrashReportDialog.EXTRA_REPORT_FILE));
        String text = read(report);
        assertTrue(text, text.contains("IllegalStateException: boom in the game"));
        assertTrue(text, text.contains("Model: " + Build.MODEL));

        CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get();
        assertEquals(app.getString(R.string.crash_dialog_title), dialog.getTitle().toString());
        // The message is filled in with the report's size, formatted the same way the dialog
        // formats it.
        String size = Formatter.formatFileSize(dialog, report.length());
        assertTrue(texts(dialog).contains(app.getString(R.string.crash_dialog_message, size)));
        List<Button> buttons = buttons(dialog);
        assertEquals(2, buttons.size());
        assertEquals(app.getString(R.string.crash_dialog_cancel), buttons.get(0).getText().toString());
        assertEquals(app.getString(R.string.crash_dialog_report), buttons.get(1).getText().toString());

        // Index 1 is the report button; it closes the dialog and sends the file in the background,
        // and only after that come the toast and the email chooser.
        buttons.get(1).performClick();
        assertTrue(dialog.isFinishing());
        assertUploaded(text);
        waitForToast();
        assertEquals(app.getString(R.string.crash_report_send_toast), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:service@mail.example", email.getDataString());
        // The subject is built from the client GUID.
        assertEquals(app.getString(R.string.report_email_title, AppConfig.getInstance().getClientGUID()),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.report_email_text), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancelOnlyClosesWhenNotToKillAndNoReportFileClosesAtOnce() throws Exception {
        // Only a call stack is given, and the flag says the process must not be killed, so cancel
        // only closes the dialog.
        Intent intent = new Intent(app, CrashReportDialog.class)
                .putExtra(CrashReportDialog.EXTRA_CALL_STACK, "stack")
                .putExtra(CrashReportDialog.EXTRA_EXIT_KILL_PROCESS, false);
        CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get();
        buttons(dialog).get(0).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The report folder can't be made: no report file, so the dialog closes without showing.
        File dir = new File(app.getFilesDir(), "crash_reports");
        for (File file : dir.listFiles()) file.delete();
        dir.delete();
        // A plain file at the folder's path means the folder cannot be created, so no report file
        // can be written.
        assertTrue(dir.createNewFile());
        dialog = Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get();
        // The dialog finishes during setup and never shows its buttons.
        assertTrue(dialog.isFinishing());
        assertTrue(buttons(dialog).isEmpty());
    }

    @Test
    public void autoReportModeSendsFileListAndClosesWithoutShowing() throws Exception {
        startServer();
        // With AutoReportCrash on, the dialog sends the listed files without asking.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AutoReportCrash", true).commit();
        File report = ReporterUtil.createReportFile("auto stack");
        // This uses the file-list extra rather than the single-file one.
        Intent intent = new Intent(app, CrashReportDialog.class).putStringArrayListExtra(
                CrashReportDialog.EXTRA_REPORT_FILE_LIST, new ArrayList<>(Arrays.asList(report.getPath())));
        CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get();
        assertTrue(dialog.isFinishing());
        assertTrue(buttons(dialog).isEmpty());
        assertUploaded(read(report));
    }

    @Test
    public void showWritesReportOnItsThreadAndOpensDialogWithTheGivenValues() throws Exception {
        // The arguments are the email address, the call stack, the message format and false for
        // the kill flag; the report is written on another thread, so the started activity is
        // polled for.
        CrashReportDialog.show(app, "bugs@mail.example", "stack of show", "Size %s", false);
        Intent intent = waitForStartedActivity();
        assertEquals("bugs@mail.example", intent.getStringExtra(CrashReportDialog.EXTRA_REPORT_EMAIL));
        File report = new File(intent.getStringExtra(CrashReportDialog.EXTRA_REPORT_FILE));
        assertTrue(read(report).endsWith("stack of show"));
        CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get();
        assertFalse(dialog.isFinishing());
        // "%s" in the given format is replaced by the formatted report size.
        assertTrue(texts(dialog).contains("|Size " + Formatter.formatFileSize(dialog, report.length()) + "|"));

        // The report folder can't be made: the dialog is still started, and closes at once.
        File dir = report.getParentFile();
        for (File file : dir.listFiles()) file.delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        CrashReportDialog.show(app, "bugs@mail.example", "stack of show", "Size %s", false);
        intent = waitForStartedActivity();
        assertEquals("bugs@mail.example", intent.getStringExtra(CrashReportDialog.EXTRA_REPORT_EMAIL));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get().isFinishing());
    }

    @Test
    public void sendEmailPicksMailtoSendOrSendMultipleAndBugReportsAttachFiles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no files, sendEmail opens a chooser around a mailto intent for the address.
        CrashReportDialog.sendEmail(activity, "a@mail.example", "t", "x", new ArrayList<String>());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:a@mail.example"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // One file gives ACTION_SEND with the file's URI in EXTRA_STREAM, and the extra text
        // appears in the mail body.
        CrashReportDialog.sendBugReport("a@mail.example", "t", "x", "selected",
                new ArrayList<>(Arrays.asList("/data/one.dmp")));
        Intent one = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(Uri.fromFile(new File("/data/one.dmp")), one.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("a@mail.example", one.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(one.getStringExtra(Intent.EXTRA_TEXT).contains("selected"));

        // Two files give ACTION_SEND_MULTIPLE with both URIs.
        CrashReportDialog.sendBugReport("a@mail.example", "t", "x", new ArrayList<>(Arrays.asList("/d/1", "/d/2")));
        Intent several = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void reporterUtilCreatesSendsAndFindsTheNewestReport() throws Exception {
        // Null while no report has been created.
        assertNull(ReporterUtil.getLastReportFile());
        ReporterUtil.createReportFile("first");
        File second = ReporterUtil.createReportFile("second");
        // The report created later is returned as the newest.
        assertEquals(second, ReporterUtil.getLastReportFile());

        startServer();
        // The send is asynchronous, so the upload and then its toast are polled for.
        ReporterUtil.asyncSendReportFile(second, app);
        assertUploaded(read(second));
        waitForToast();
        assertEquals(app.getString(R.string.crash_report_send_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeCrashDumpsAreEmailedOnceWithFilesAttached() throws Exception {
        File dumps = new File(AppConfig.getInstance().getCachePath(GameBugReporter.NATIVE_CRASH_DIR));
        // The start found none: nothing offered.
        assertNull(shadowOf(app).getNextStartedActivity());
        new File(dumps, "1.dmp").createNewFile();
        new File(dumps, "2.dmp").createNewFile();

        // Both dumps are mailed in one SEND_MULTIPLE intent to the default address.
        GameBugReporter.getInstance().checkNativeCrashAndEmail(null);
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals("service@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // The attached files are still on disk after the mail is offered.
        assertTrue(new File(files.get(0).getPath()).exists());

        // The same dumps are not offered a second time.
        GameBugReporter.getInstance().checkNativeCrashAndEmail(null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void procFileUidIsFirstUidFieldOrUnknown() throws Exception {
        // A folder without a status file gives UNKNOWN_UID.
        File pid = tmp.newFolder();
        assertEquals(ProcFileUtil.UNKNOWN_UID, ProcFileUtil.getUid(pid));
        File status = new File(pid, "status");
        Files.write(status.toPath(), "Name:\tgame\nPPid:\t1\n".getBytes("UTF-8"));
        // A status file with no Uid line also gives UNKNOWN_UID.
        assertEquals(ProcFileUtil.UNKNOWN_UID, ProcFileUtil.getUid(pid));
        // The Uid line holds four tab-separated ids; the first one, 10123, is returned.
        Files.write(status.toPath(), "Name:\tgame\nUid:\t10123\t10124\t10123\t10123\nGid:\t1\n".getBytes("UTF-8"));
        assertEquals(10123, ProcFileUtil.getUid(pid));
    }
}
