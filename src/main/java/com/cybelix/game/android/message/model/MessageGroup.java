/*
 * Holds a named group of messages in the order they were added, with an id, an icon URL and a
 * product flag. Messages are read by index, and compareTo sets the order in which groups are
 * sorted.
 */
package com.cybelix.game.android.message.model;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup implements Comparable<MessageGroup> {

	private String mId;

	private String mName;

	private String mIconUrl;

	private boolean mIsProductMessage;

	private List<Message> mMessages;

	public MessageGroup(String id, String name, String iconUrl, boolean isProductMessage) {
		mId = id;
		mName = name;
		mIconUrl = iconUrl;
		mIsProductMessage = isProductMessage;
		mMessages = new ArrayList<Message>();
	}

	public void add(Message message) {
		mMessages.add(message);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * Out-of-range positions give null instead of throwing: with two messages, get(2) and get(-1)
	 * both return null.
	 */
	public Message get(int position) {
		if (position >= 0 && position < getCount()) {
			return mMessages.get(position);
		} 
		return null;
	}

	public int getCount() {
		return mMessages != null ? mMessages.size() : 0;
	}

	public boolean isProductMessage() {
		return mIsProductMessage;
	}

	/**
	 * A product group sorts ahead of others; groups of the same kind sort by name, case-sensitively.
	 */
	@Override
	public int compareTo(MessageGroup another) {
		if (mIsProductMessage != another.mIsProductMessage) {
			return mIsProductMessage ? -1 : 1;
		}

		return mName.compareTo(another.mName);
	}
}
