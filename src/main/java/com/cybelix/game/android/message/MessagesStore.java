/*
 * Process-wide Observable cache of messages, loaded lazily from the "messages" SharedPreferences
 * file and written back in full after each change. Storage holds message_count plus one JSON
 * string per index, under "message0", "message1" and so on. Each insert sorts the list, trims each
 * category group to five messages, saves and notifies observers. A receiver for
 * ACTION_UPDATE_MESSAGE, when registered, drops the cache and reloads it from storage.
 */
package com.cybelix.game.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.message.model.Message;
import com.cybelix.game.android.message.model.MessageGroup;
import com.cybelix.game.android.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class MessagesStore extends Observable {

	private static final String LOGTAG = MessagesStore.class.getSimpleName();

	public static final String ACTION_UPDATE_MESSAGE = "com.mimeren.browser.action.UPDATE_MESSAGE";

	@Deprecated
	private static final int MAX_MESSAGE_COUNT = 8;
	private static final int GROUP_MESSAGE_LIMIT = 5;

	private static final String STORAGE_FILE = "messages";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_MESSAGE_COUNT = "message_count";

	private static MessagesStore sInstance;

	/**
	 * Null means not loaded yet; no public method hands out this live list, only copies or new
	 * lists built from it.
	 */
	private List mMessageList;
	private final Context mContext;
	/**
	 * Only the constructor argument sets this, and getInstance always passes false, so the
	 * singleton it creates never registers the receiver.
	 */
	private final boolean mReceiveUpdates;

	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("LOGTAG", "action:" + intent.getAction());
			refreshMessages();
		}

	};


	private MessagesStore(Context context, boolean receiveUpdates) {
		mContext = context;
		mReceiveUpdates = receiveUpdates;
		if (receiveUpdates) {
			registerMessageReceiver();
		}
		Log.v(LOGTAG, "receiveUpdates: " + receiveUpdates);
	}

	public static MessagesStore getInstance() {
		if (sInstance == null) {
			sInstance = new MessagesStore(AppContext.getInstance(), false);
		}
		return sInstance;
	}

	/**
	 * Unregisters only when the receiver was registered, then drops the singleton, so the next
	 * getInstance builds a fresh one that reloads from storage.
	 */
	public static void destroyInstance() {
		if (sInstance != null) {
			sInstance.unregisterMessageReceiver();
			sInstance = null;
		}
	}

	private void registerMessageReceiver() {
		mContext.registerReceiver(mMessageReceiver, new IntentFilter(ACTION_UPDATE_MESSAGE));
	}

	private void unregisterMessageReceiver() {
		if (mReceiveUpdates) {
			mContext.unregisterReceiver(mMessageReceiver);
		}
	}

	public void refreshMessages() {
		// Dropping the list makes getAllMessagesInternal reload from storage before observers are
		// told.
		mMessageList = null;
		getAllMessagesInternal();

		setChanged();
		notifyObservers();
	}

	public List getAllMessages() {
		return new ArrayList(getAllMessagesInternal());
	}

	/**
	 * Groups are runs of consecutive messages with the same category name, so categories A, A, B,
	 * A give three groups: [A, A], [B], [A]. Returns null, not an empty list, when there are no
	 * messages.
	 */
	public List getMessageGroups() {
		List list = getAllMessagesInternal();
		List messageGroups = null;
		if (list != null && list.size() > 0) {
			messageGroups = new ArrayList();
			Message message;
			int size = list.size();
			message = (Message) list.get(0);
			MessageGroup currentGroup = new MessageGroup(message.getAppId(), message.getCategoryName(), message.getAppIconUrl(), message.isProductMessage());
			currentGroup.add(message);
			messageGroups.add(currentGroup);
			for (int i = 1; i < size; i++) {
				message = (Message) list.get(i);
				if (!message.getCategoryName().equals(currentGroup.getName())) {
					currentGroup = new MessageGroup(message.getAppId(), message.getCategoryName(), message.getAppIconUrl(), message.isProductMessage());
					messageGroups.add(currentGroup);
				}
				currentGroup.add(message);
			}
			Collections.sort(messageGroups);
		}
		return messageGroups;
	}

	public List getUnreadMessages() {
		List list = new ArrayList();
		for (Message msg : (List<Message>) getAllMessagesInternal()) {
			if (!msg.isRead()) {
				list.add(msg);
			}
		}
		return list;
	}

	private List getAllMessagesInternal() {
		if (mMessageList == null) {
			// The list is assigned before restore, which only fills a non-null list.
			mMessageList = new ArrayList();
			restore();
		}
		return mMessageList;
	}

	public boolean putMessage(Message message) {
		boolean result = false;
		if (!hasMessage(message.getId())) {
			insertMessage(message);
			result = true;
		}
		return result;
	}

	/**
	 * Ids already stored are skipped, and so are repeats within the same batch, since each message
	 * is checked against the growing list. For example, ids 4, 4, 7 with 7 already stored add one
	 * message and return 1. The count is taken before the group trim, so a message trimmed right
	 * away still counts. Null or empty input returns 0 without saving or notifying.
	 */
	public int putMessages(List messages) {
		if (messages != null && messages.size() > 0) {
			int count = 0;
			List messageList = getAllMessagesInternal();
			for (Message message : (List<Message>) messages) {
				if (!hasMessage(message.getId())) {
					messageList.add(message);
					count++;
				}
			}
			Collections.sort(messageList);
			purgeGroupMessages();
			save();
			setChanged();
			notifyObservers();
			return count;
		}
		return 0;
	}

	private void insertMessage(Message message) {
		List messageList = getAllMessagesInternal();
		messageList.add(message);
		Collections.sort(messageList);
		purgeGroupMessages();
		save();
		setChanged();
		notifyObservers();
	}

	public void setMessageRead(int messageId, boolean read) {
		Message message = getMessage(messageId);
		// Nothing is saved or announced when the flag already matches.
		if (message != null && message.isRead() != read) {
			message.setRead(read);
			List messageList = getAllMessagesInternal();
			Collections.sort(messageList);
			save();
			setChanged();
			notifyObservers();
		}
	}

	public void deleteMessage(int messageId) {
		Message message = getMessage(messageId);
		// An unknown id changes nothing and notifies no one.
		if (message != null) {
			List messageList = getAllMessagesInternal();
			messageList.remove(message);
			Collections.sort(getAllMessagesInternal());
			save();
			setChanged();
			notifyObservers();
		}
	}

	public boolean hasMessage(int messageId) {
		return getMessage(messageId) != null;
	}

	public int getUnreadMessageCount() {
		int count = 0;
		for (Message msg : (List<Message>) getAllMessagesInternal()) {
			if (!msg.isRead()) {
				count++;
			}
		}
		return count;
	}

	private Message getMessage(int messageId) {
		Message message;
		for (Iterator iterator = getAllMessagesInternal().iterator(); iterator.hasNext();) {
			message = (Message) iterator.next();
			if (message.getId() == messageId) {
				return message;
			}
		}

		return null;
	}

	public void clearMessages() {
		// A list never loaded stays null and later reloads from the storage cleared below, so both
		// paths end empty.
		if (mMessageList != null) {
			mMessageList.clear();
		}
		clearStorage();
		setChanged();
		notifyObservers();
	}

	@Deprecated
	private void purgeMessages() {
		// purge message to MAX_MESSAGE_COUNT size
		List messageList = getAllMessagesInternal();
		int size = messageList.size();
		if (size > MAX_MESSAGE_COUNT) {
			for (int i = size - 1; i >= MAX_MESSAGE_COUNT; i--) {
				messageList.remove(i);
			}
		}
	}

	/**
	 * For each group over GROUP_MESSAGE_LIMIT, members from index 5 onward are removed from the
	 * main list, keeping the first five in sorted order; a group of 7 loses its sixth and seventh.
	 * Groups are built from the list as it stands, so callers sort first.
	 */
	private void purgeGroupMessages() {
		List messageList = getAllMessagesInternal();
		List messageGroups = getMessageGroups();
		if (messageGroups != null && messageGroups.size() > 0) {
			for (MessageGroup group : (List<MessageGroup>) messageGroups) {
				int size = group.getCount();
				if (size > GROUP_MESSAGE_LIMIT) {
					for (int i = size - 1; i >= GROUP_MESSAGE_LIMIT; i--) {
						messageList.remove(group.get(i));
					}
				}
			}
		}
	}

	private void save() {
		if (mMessageList != null) {
			// Clearing first removes keys past the new count; shrinking from 6 to 4 messages would
			// otherwise leave message4 and message5 behind.
			clearStorage();
			SharedPreferences storage = getStorage();
			int messageCount = mMessageList.size();
			SharedPreferences.Editor editor = storage.edit();
			editor.putInt(KEY_MESSAGE_COUNT, messageCount);
			for (int i = 0; i < messageCount; i++) {
				// Each message is stored as its toString text, which restore reads back through
				// Message.parse.
				editor.putString(KEY_MESSAGE + i, mMessageList.get(i).toString());
			}
			// commit writes synchronously before returning.
			editor.commit();
		}
	}

	private void restore() {
		if (mMessageList != null) {
			SharedPreferences storage = getStorage();
			int messageCount = storage.getInt(KEY_MESSAGE_COUNT, 0);
			String jsonString;
			for (int i = 0; i < messageCount; i++) {
				jsonString = storage.getString(KEY_MESSAGE + i, null);
				// Entries are read by index, so the list comes back in the order it was saved.
				mMessageList.add(Message.parse(jsonString));
			}
		}
	}

	private SharedPreferences getStorage() {
		return mContext.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
	}

	private void clearStorage() {
		getStorage().edit().clear().commit();
	}
}
