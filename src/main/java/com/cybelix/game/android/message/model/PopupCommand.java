/*
 * Passes a dialog to DialogActivity: it sends the whole JSON value with the action set to Dialog,
 * plus the message id, in a new task. Completion is reported once the activity has been started,
 * not when any dialog closes.
 */
package com.cybelix.game.android.message.model;

import android.content.Context;
import android.content.Intent;

import com.cybelix.game.android.message.DialogActivity;

import org.json.JSONObject;

class PopupCommand extends Command {

	private final String mValue;

	PopupCommand(String action, JSONObject value) {
		super(action, value);

		mValue = value.toString();
	}

	@Override
	public void execute(Context context) {
		try {
			Intent intent = new Intent(context, DialogActivity.class);
			intent.putExtra(DialogActivity.EXTRA_COMMAND_ACTION, ACTION_DIALOG);
			intent.putExtra(DialogActivity.EXTRA_COMMAND_VALUE, mValue);
			intent.putExtra(DialogActivity.EXTRA_MESSAGE_ID, getMessageId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		onCompleted();
	}
}
