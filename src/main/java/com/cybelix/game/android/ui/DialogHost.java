/*
 * Each getDialogHost call makes a new host, and each host tracks only the progress dialog it
 * showed itself.
 */
package com.cybelix.game.android.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and dismisses the one progress dialog of a context.
 */
public class DialogHost {

    private final Context mContext;
    private ProgressDialog mProgressDialog;

    private DialogHost(Context context) {
        mContext = context;
    }

    public static DialogHost getDialogHost(Context context) {
        return new DialogHost(context);
    }

    public void showProgressDialog(int messageResId) {
        // Dismissing first keeps an earlier dialog from staying on screen with no reference left
        // to close it.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        // The user can't cancel it, so only dismissProgressDialog removes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(mContext.getText(messageResId));
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
