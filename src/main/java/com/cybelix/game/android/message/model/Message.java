package com.cybelix.game.android.message.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One push message as the message server sends it and the store keeps it: a JSON object with the
 * message id, its time, the app and category it belongs to, the read flag and the command it
 * carries ("action" and "value", as Command.parse takes them).
 */
public class Message implements Comparable<Message> {

	private static final String KEY_ID = "id";
	private static final String KEY_TIME = "time";
	private static final String KEY_APP_ID = "appId";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_ICON_URL = "iconUrl";
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_READ = "read";
	private static final String KEY_ACTION = "action";
	private static final String KEY_VALUE = "value";

	private final JSONObject mJson;
	private final int mId;
	private final long mTime;
	private boolean mRead;

	private Message(JSONObject json) {
		mJson = json;
		mId = json.optInt(KEY_ID);
		mTime = json.optLong(KEY_TIME);
		mRead = json.optBoolean(KEY_READ);
	}

	/**
	 * Reads a message from the JSON text that toString() writes; null, or text that is not a JSON
	 * object, gives null.
	 */
	public static Message parse(String jsonString) {
		if (jsonString == null) {
			return null;
		}
		try {
			return new Message(new JSONObject(jsonString));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The newest time of the messages, or 0 when there are none.
	 */
	public static long getMaxMessageTime(List<Message> messages) {
		long max = 0;
		for (Message message : messages) {
			max = Math.max(max, message.mTime);
		}
		return max;
	}

	public int getId() {
		return mId;
	}

	public String getAppId() {
		return mJson.optString(KEY_APP_ID);
	}

	public String getCategoryName() {
		return mJson.optString(KEY_CATEGORY);
	}

	public String getAppIconUrl() {
		return mJson.optString(KEY_ICON_URL);
	}

	public boolean isProductMessage() {
		return mJson.optBoolean(KEY_PRODUCT);
	}

	public boolean isRead() {
		return mRead;
	}

	public void setRead(boolean read) {
		mRead = read;
	}

	public void executeCommand(Context context) {
		Command command = Command.parse(mJson.optString(KEY_ACTION), mJson.optJSONObject(KEY_VALUE));
		command.setMessageId(mId);
		command.execute(context);
	}

	/**
	 * Messages of one category stand together, so the store's groups hold whole categories;
	 * within a category unread ones come first, then the newer.
	 */
	@Override
	public int compareTo(Message another) {
		int result = getCategoryName().compareTo(another.getCategoryName());
		if (result == 0 && mRead != another.mRead) {
			result = mRead ? 1 : -1;
		}
		if (result == 0) {
			result = mTime > another.mTime ? -1 : (mTime < another.mTime ? 1 : 0);
		}
		return result;
	}

	@Override
	public String toString() {
		try {
			mJson.put(KEY_READ, mRead);
		} catch (JSONException e) {
			// a boolean is always a valid JSON value
		}
		return mJson.toString();
	}
}
