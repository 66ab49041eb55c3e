/*
 * Does nothing but report completion at once, so a caller waiting on the listener still gets the
 * callback.
 */
package com.cybelix.game.android.message.model;

import android.content.Context;

class EmptyCommand extends Command {

	EmptyCommand(String action) {
		super(action, null);
	}

	@Override
	public void execute(Context context) {
		onCompleted();
	}
}
