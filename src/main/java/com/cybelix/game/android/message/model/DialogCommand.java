/*
 * Shows an alert dialog built from the JSON title, description, cancelable flag and button list,
 * with each button running its own parsed command. The command completes when the dialog is
 * dismissed, through DialogDismissListener, not when execute returns.
 */
package com.cybelix.game.android.message.model;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

class DialogCommand extends Command {

	private static final int MAX_BUTTON_COUNT = 3;

	private final String mTitle;
	private final String mMessage;
	private final boolean mCancelable;
	private CommandButton[] mButtonCommands;

	DialogCommand(String action, JSONObject value) {
		super(action, value);

		mTitle = value.optString("title");
		mMessage = value.optString("description");
		// Dialogs can be cancelled unless the JSON sets this flag to false.
		mCancelable = value.optBoolean("cancelable", true);

		JSONArray buttons = value.optJSONArray("buttons");
		if (buttons == null) {
			mButtonCommands = new CommandButton[0];
		} else {
			mButtonCommands = new CommandButton[buttons.length()];
			for (int i = 0; i < mButtonCommands.length; i++) {
				mButtonCommands[i] = new CommandButton(buttons.optJSONObject(i));
			}
		}
	}

	public void execute(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(mTitle);
		builder.setMessage(mMessage);
		builder.setCancelable(mCancelable);

		// Only the first three buttons are shown: five in the JSON give a count of 3, two give 2,
		// and none falls to default with no buttons. The first button becomes positive, the second
		// neutral and the third negative.
		int buttonCount = Math.min(mButtonCommands.length, MAX_BUTTON_COUNT);
		// cases fall through so that every button up to the count is added
		switch (buttonCount) {
		case 3:
			CommandButton button = mButtonCommands[2];
			builder.setNegativeButton(button.getText(),
					new ButtonClickListener(context, button));

		case 2:
			button = mButtonCommands[1];
			builder.setNeutralButton(button.getText(), new ButtonClickListener(
					context, button));

		case 1:
			button = mButtonCommands[0];
			builder.setPositiveButton(button.getText(),
					new ButtonClickListener(context, button));
			break;

		default:
			break;
		}

		// A failure to create or show the dialog completes the command at once.
		try {
			AlertDialog dialog = builder.create();
			dialog.setOnDismissListener(new DialogDismissListener(this));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			onCompleted();
		}
	}
}
