package com.mimeren.browser.update.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.model.DialogButton;
import com.mimeren.browser.update.model.UpdateInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update screen: checks for an update when it opens and shows the update dialog, or tells the
 * user there is none and closes. UpdateManager must have been initialised.
 */
public class UpdateManagerActivity extends Activity {

    /** Holds the update preferences (auto update) as well as the checks. */
    UpdateManager updateManager;
    /** The update the dialog shows. */
    UpdateInfo pendingUpdateInfo;

    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateManager = UpdateManager.getInstance();
        checkUpdate(true);
    }

    /**
     * Shows that a check runs; with start, first asks UpdateManager for a check whose answer
     * UpdateManagerListener turns into the dialog (its onPreUpdate calls back here with false).
     */
    void checkUpdate(boolean start) {
        if (start) {
            updateManager.checkUpdate(false, new UpdateManagerListener(this));
        } else if (mProgress == null) {
            mProgress = ProgressDialog.show(this, null, "正在检查更新…", true);
        }
    }

    /**
     * The newest version of the running package that the server named (saved by the last checks),
     * or null; with newerOnly, null unless it is newer than the installed version.
     */
    UpdateInfo requireNewUpdateInfo(boolean newerOnly) {
        String saved = updateManager.getNewVersionInfo();
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            UpdateInfo info = UpdateInfo.fromJson(new JSONObject(saved));
            if (newerOnly && info.getVersionCode() <= UpdateManager.getEnvironment().getVersionCode()) {
                return null;
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Shows pendingUpdateInfo's title, update time, change log and up to three of its buttons.
     * A forced update cannot be cancelled. Returns whether the dialog is shown.
     */
    boolean showUpdateDialog(boolean cancelable) {
        dismissProgress();
        if (pendingUpdateInfo == null || isFinishing()) {
            return false;
        }
        JSONObject json = pendingUpdateInfo.toJson();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(pendingUpdateInfo.getTitle())
                .setMessage(json.optString("update_time") + "\n" + json.optString("change_log"))
                .setCancelable(cancelable && !pendingUpdateInfo.isForceUpdate())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        List<DialogButton> buttons = pendingUpdateInfo.getButtons();
        for (int i = 0; i < buttons.size() && i < 3; i++) {
            final DialogButton button = buttons.get(i);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClick(button);
                }
            };
            if (i == 0) {
                builder.setPositiveButton(button.getText(), listener);
            } else if (i == 1) {
                builder.setNegativeButton(button.getText(), listener);
            } else {
                builder.setNeutralButton(button.getText(), listener);
            }
        }
        builder.show();
        return true;
    }

    void onButtonClick(DialogButton button) {
        if (button.getAction() == DialogButton.ACTION_DOWNLOAD) {
            final Context context = getApplicationContext();
            updateManager.downloadUpdate(pendingUpdateInfo, new UpdateManager.DownloadListener() {
                @Override
                public void onDownloadFinished(UpdateInfo info, File apk) {
                    if (apk != null) {
                        view(context, new Intent(Intent.ACTION_VIEW).setDataAndType(
                                Uri.fromFile(apk), "application/vnd.android.package-archive"));
                    }
                }
            });
        } else if (button.getAction() == DialogButton.ACTION_OPEN_URL && !TextUtils.isEmpty(button.getUrl())) {
            view(this, new Intent(Intent.ACTION_VIEW, Uri.parse(button.getUrl())));
        }
        finish();
    }

    private static void view(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("UpdateManagerActivity", "nothing opens " + intent.getData(), e);
        }
    }

    /** No update to show: says so and closes. */
    void handleNoUpdate() {
        dismissProgress();
        Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
