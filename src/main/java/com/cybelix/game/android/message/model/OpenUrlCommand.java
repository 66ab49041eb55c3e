/*
 * Opens the JSON url field with a browsable view intent in a new task. An empty url or a parse
 * failure skips the launch, and when no activity can handle the link a warning is logged;
 * completion is reported in every case.
 */
package com.cybelix.game.android.message.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cybelix.game.android.utils.Log;

import org.json.JSONObject;

class OpenUrlCommand extends Command {

	private final String mUrl;

	OpenUrlCommand(String action, JSONObject value) {
		super(action, value);

		mUrl = value.optString("url");
	}

	@Override
	public void execute(Context context) {
		String url = mUrl;
		if (!TextUtils.isEmpty(url)) {
			Uri uri = null;
			try {
				uri = Uri.parse(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The browsable category limits matches to activities that accept links opened
				// from a browser.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.startActivity(intent);
				} catch (Exception e) {
					Log.w("Command", "No application can handle url: " + url);
				}
			}
		}

		onCompleted();
	}
}
