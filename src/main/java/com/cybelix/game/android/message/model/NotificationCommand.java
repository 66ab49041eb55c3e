/*
 * Posts a status bar notification from the JSON title, description and clearable flag, plus two
 * nested commands parsed from clickAction/clickValue and deleteAction/deleteValue. Neither nested
 * command runs here; each is packed as an action name and JSON text into a PendingIntent for
 * DialogActivity, which is opened when the notification is tapped or cleared. Every post uses the
 * same notification id, so a new one replaces the one before it. Completion is reported right
 * after posting, or after a failure is printed.
 */
package com.cybelix.game.android.message.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;

import com.cybelix.game.android.message.DialogActivity;

import org.json.JSONObject;

public class NotificationCommand extends Command {
	public static final int NOTIFICATION_ID = 428278805;
	private final String mTitle;
	private final String mDescription;
	private final boolean mClearable;
	private final Command mClickCommand;
	private final Command mDeleteCommand;

	NotificationCommand(String action, JSONObject value) {
		super(action, value);

		mTitle = value.optString("title");
		mDescription = value.optString("description");
		mClearable = value.optBoolean("clearable", true);
		mClickCommand = Command.parse(value.optString("clickAction"),
				value.optJSONObject("clickValue"));
		mDeleteCommand = Command.parse(value.optString("deleteAction"),
				value.optJSONObject("deleteValue"));
	}

	@Override
	public void execute(Context context) {
		try {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notif = new Notification();
			Resources resources = context.getResources();
			String packageName = context.getPackageName();
			// The icon is found by resource name in the running package; getIdentifier returns 0
			// when the name does not exist.
			notif.icon = resources.getIdentifier("ic_notification_icon",
					"drawable", packageName);
			notif.setLatestEventInfo(context, mTitle, mDescription,
					buildCommandIntent(context, mClickCommand, false));
			notif.contentView.setTextColor(android.R.id.title,
					Color.argb(255, 55, 156, 0));
			notif.when = System.currentTimeMillis();
			// Tapping removes the notification; when clearable is false, FLAG_NO_CLEAR also keeps
			// it through a clear-all.
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			if (!mClearable)
				notif.flags |= Notification.FLAG_NO_CLEAR;
			notif.deleteIntent = buildCommandIntent(context, mDeleteCommand,
					true);
			// Clearing defaults and sound posts the notification with no default sound, vibration
			// or lights.
			notif.defaults = 0;
			notif.sound = null;

			notificationManager.notify(NOTIFICATION_ID, notif);
		} catch (Exception e) {
			e.printStackTrace();
		}

		onCompleted();
	}

	/**
	 * The clearing flag tells DialogActivity whether a delete or a tap opened it. Request code 1
	 * for delete and 0 for tap keeps the two PendingIntents apart, because intents that differ
	 * only in extras would match and FLAG_UPDATE_CURRENT would give one the other's extras. For
	 * NONE no command extras are added.
	 */
	private PendingIntent buildCommandIntent(Context context, Command command,
			boolean forDeleteIntent) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra(DialogActivity.EXTRA_IS_CLEARING_INTENT,
				forDeleteIntent);
		intent.putExtra(DialogActivity.EXTRA_MESSAGE_ID, getMessageId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (command != Command.NONE) {
			intent.putExtra(DialogActivity.EXTRA_COMMAND_ACTION,
					command.getAction());
			intent.putExtra(DialogActivity.EXTRA_COMMAND_VALUE,
					command.getValueString());
		}

		return PendingIntent.getActivity(context, forDeleteIntent ? 1 : 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public Command getClickCommand() {
		return mClickCommand;
	}
}
