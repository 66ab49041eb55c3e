package com.cybelix.game.android.message.service;

import com.cybelix.game.android.app.CommonSettings;
import com.cybelix.game.android.message.model.Message;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the message server (CommonSettings' message server) for the messages newer than a time.
 * The server answers a JSON array of messages in the form Message.parse reads.
 */
public class WebServiceClient {

	private static final int TIMEOUT = 30 * 1000;

	private static WebServiceClient sInstance;

	public static synchronized WebServiceClient getInstance() {
		if (sInstance == null) {
			sInstance = new WebServiceClient();
		}
		return sInstance;
	}

	/**
	 * Throws when the server cannot be reached, answers other than 200, or sends no JSON array.
	 */
	public List<Message> getMessages(long lastMessageTime) throws Exception {
		URL url = new URL(CommonSettings.getSharedInstance().getMessageServer() + "?time=" + lastMessageTime);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Message server answered " + status);
			}
			JSONArray array = new JSONArray(read(connection.getInputStream()));
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < array.length(); i++) {
				messages.add(Message.parse(array.getJSONObject(i).toString()));
			}
			return messages;
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
