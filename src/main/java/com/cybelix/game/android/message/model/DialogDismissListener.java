/*
 * Completes a DialogCommand when its dialog is dismissed, whether by a button or by cancelling, so
 * the command's listener fires once the dialog is gone.
 */
package com.cybelix.game.android.message.model;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final DialogCommand mCommand;

	DialogDismissListener(DialogCommand command) {
		mCommand = command;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// notify callers
		mCommand.onCompleted();
	}
}
