/*
 * Starts this app's own launch activity in a new task and then reports completion.
 */
package com.cybelix.game.android.message.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

class LaunchCommand extends Command {

	LaunchCommand(String action, JSONObject value) {
		super(action, value);
	}

	@Override
	public void execute(Context context) {
		try {
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			// If the package has no launch activity this is null and the next line throws; the
			// catch prints the error and completion still runs.
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		onCompleted();
	}
}
