/*
 * Keeps the message checker's stored bookkeeping (last message time and id, last check time and a
 * retry count) in a private preferences file named "c2dm", with each value mirrored in a field.
 * The constructor loads all four values once, and each setter updates its field before committing
 * the same key, so the getters never read storage. shouldCheckMessage compares the clock with the
 * stored check time and updateCheckMessageTime stamps it, so a caller tests first and stamps after
 * checking. The static helpers start or stop MessageService with explicit intents, and a start
 * carries a force flag.
 */
package com.cybelix.game.android.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cybelix.game.android.app.AppContext;

public class PushNotificationManager {

	public static final String ACTION_MESSAGE_CENTER  = "com.mimeren.browser.action.MESSAGE_CENTER";
	public static final String MESSAGE_CENTER_TAB_ID  = "message_center_tab";
	
	private static final String ACTION_MESSAGE_SERVICE = "com.mimeren.action.MESSAGE_SERVICE";

	public static final int MAX_RETRY_COUNT = 3;

	/**
	 * Milliseconds that must pass after the last stamped check before shouldCheckMessage returns
	 * true.
	 */
	private static final long CHECKING_INTERVAL = 13800000L;
	private static final String PREF_LAST_MESSAGE_TIME = "last_message_time";
	private static final String PREF_LAST_MESSAGE_ID = "last_message_id";
	private static final String PREF_LAST_CHECK_TIME = "pref_last_notif_check_time";
	private static final String PREF_REMAINDER_RETRY_COUNT = "remainder_retry_count";

	private static PushNotificationManager sInstance;

	private final SharedPreferences mPreferences;
	private long mLastMessageTime;
	private String mLastMessageId;
	private long mLastCheckTime;
	private int mRemainderRetryCount;

	private static final String TAG = "PushNotificationManager";

	/**
	 * Creates the one instance lazily on first call; the constructor reads preferences through
	 * AppContext, so AppContext must be ready before the first call.
	 */
	public static PushNotificationManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushNotificationManager();
		}
		return sInstance;
	}

	private PushNotificationManager() {
		SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("c2dm",
				Context.MODE_PRIVATE);
		mLastMessageTime = preferences.getLong(PREF_LAST_MESSAGE_TIME, 0);
		mLastMessageId = preferences.getString(PREF_LAST_MESSAGE_ID, null);
		mLastCheckTime = preferences.getLong(PREF_LAST_CHECK_TIME, 0L);
		mRemainderRetryCount = preferences.getInt(PREF_REMAINDER_RETRY_COUNT, 0);
		mPreferences = preferences;
	}

	public static void startEx(Context context) {
		startForceEx(context, false);
	}

	/**
	 * Any exception from startService is printed and swallowed, so the caller is never told that
	 * the start failed.
	 */
	public static void startForceEx(Context context, boolean force) {
		Intent intent = new Intent(context, MessageService.class);
		intent.putExtra("force", force);
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopEx(Context context) {
		context.stopService(new Intent(context, MessageService.class));
	}

	long getLastMessageTime() {
		return mLastMessageTime;
	}

	/**
	 * The field changes first and commit() then writes synchronously, so the value is stored
	 * before this returns.
	 */
	void setLastMessageTime(long lastMessageTime) {
		mLastMessageTime = lastMessageTime;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(PREF_LAST_MESSAGE_TIME, lastMessageTime);
		editor.commit();
	}

	String getLastMessageId() {
		return mLastMessageId;
	}

	void setLastMessageId(String msgId) {
		mLastMessageId = msgId;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(PREF_LAST_MESSAGE_ID, msgId);
		editor.commit();
	}

	public long getCheckMessageTime() {
		return mLastCheckTime;
	}

	public void updateCheckMessageTime() {
		mLastCheckTime = System.currentTimeMillis();
		mPreferences
				.edit()
				.putLong(PREF_LAST_CHECK_TIME, mLastCheckTime)
				.commit();
	}

	/**
	 * With no check ever stored the time is 0, so this is true on first run; once stamped at time
	 * T it stays false until now exceeds T + 13800000.
	 */
	public boolean shouldCheckMessage() {
		return System.currentTimeMillis() - mLastCheckTime > CHECKING_INTERVAL;
	}

	public int getRemainderRetryCount() {
		return mRemainderRetryCount;
	}

	public void setRemainderRetryCount(int count) {
		mRemainderRetryCount = count;
		mPreferences.edit().putInt(PREF_REMAINDER_RETRY_COUNT, mRemainderRetryCount).commit();
	}
}
