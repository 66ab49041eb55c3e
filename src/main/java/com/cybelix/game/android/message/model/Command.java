/*
 * Base for actions parsed from JSON action/value pairs. parse matches the action name against five
 * known names, ignoring case, and builds the matching subclass; an unknown or empty name yields
 * the shared NONE instance. Each subclass does its work in execute and then calls onCompleted,
 * which forwards to the optional listener. Message id and type are carried fields that subclasses
 * copy into intents.
 */
package com.cybelix.game.android.message.model;

import android.content.Context;

import org.json.JSONObject;

public abstract class Command {

	/**
	 * Shared no-op result of parse; code such as NotificationCommand compares against it by
	 * identity to detect that no command was given.
	 */
	static final Command NONE = new EmptyCommand("");

	public static Command parse(String action, JSONObject value) {
		if (ACTION_POPUP.equalsIgnoreCase(action)) {
			return new PopupCommand(action, value);
		}

		if (ACTION_DIALOG.equalsIgnoreCase(action)) {
			return new DialogCommand(action, value);
		}

		if (ACTION_OPENURL.equalsIgnoreCase(action)) {
			return new OpenUrlCommand(action, value);
		}

		if (ACTION_LAUNCH.equalsIgnoreCase(action)) {
			return new LaunchCommand(action, value);
		}

		if (ACTION_NOTIFICATION.equalsIgnoreCase(action)) {
			return new NotificationCommand(action, value);
		}

		return NONE;
	}

	protected static final String ACTION_POPUP = "Popup";

	protected static final String ACTION_DIALOG = "Dialog";

	protected static final String ACTION_OPENURL = "OpenURL";

	protected static final String ACTION_LAUNCH = "Launch";

	protected static final String ACTION_NOTIFICATION = "Notification";

	private final String mAction;
	private final JSONObject mValue;

	private OnCompletedListener mCompletedListener;

	private int mMessageId;

	private String mMessageType;

	public Command(String action, JSONObject value) {
		mAction = action;
		mValue = value;
	}

	public abstract void execute(Context context);

	public String getAction() {
		return mAction;
	}

	public JSONObject getValue() {
		return mValue;
	}

	/**
	 * Gives an empty string when there is no value, so the result can go straight into an intent
	 * extra.
	 */
	public String getValueString() {
		return mValue != null ? mValue.toString() : "";
	}

	public void setMessageId(int messageId) {
		mMessageId = messageId;
	}

	public int getMessageId() {
		return mMessageId;
	}

	public String getMessageType() {
		return mMessageType;
	}

	public void setMessageType(String messageType) {
		mMessageType = messageType;
	}

	public void setCompletedListener(OnCompletedListener listener) {
		mCompletedListener = listener;
	}

	/**
	 * Final so every subclass reports completion the same way; with no listener set it does
	 * nothing.
	 */
	protected final void onCompleted() {
		if (mCompletedListener != null) {
			mCompletedListener.onCompleted();
		}
	}
}
