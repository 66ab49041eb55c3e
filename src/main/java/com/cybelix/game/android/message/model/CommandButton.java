/*
 * Reads one dialog button from JSON: its label and a command parsed from its action and value
 * fields; a missing action gives an empty name, which parses to Command.NONE.
 */
package com.cybelix.game.android.message.model;

import org.json.JSONObject;

class CommandButton {

	private final String mText;
	private final Command mCommand;

	CommandButton(JSONObject button) {
		mText = button.optString("text");

		String action = button.optString("action");
		JSONObject value = button.optJSONObject("value");
		mCommand = Command.parse(action, value);
	}

	public String getText() {
		return mText;
	}

	public Command getCommand() {
		return mCommand;
	}
}
