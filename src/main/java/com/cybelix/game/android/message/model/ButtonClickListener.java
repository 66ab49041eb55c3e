/*
 * Runs the parsed command of the one button this listener was built for, using the context given
 * at construction; which button index was pressed is ignored.
 */
package com.cybelix.game.android.message.model;

import android.content.Context;
import android.content.DialogInterface;

class ButtonClickListener implements DialogInterface.OnClickListener {

	private final CommandButton mButton;
	private final Context mContext;

	ButtonClickListener(Context context, CommandButton button) {
		mContext = context;
		mButton = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mButton.getCommand().execute(mContext);
	}
}
