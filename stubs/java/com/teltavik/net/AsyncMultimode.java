/*
 * Stand-in for the UniPay billing SDK's HTTP requester: sends the parameters in the query of the
 * address on a thread of its own and hands the answer, or the failure, to the listener there.
 */
package com.teltavik.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AsyncMultimode {

	public interface RequestListener {
		void onComplete(InputStream response);

		void onError(Exception e);
	}

	public void request(final String url, final String method, final Map<String, String> params,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						query.append(query.length() == 0 ? "?" : "&").append(param.getKey()).append('=')
								.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
					}
					connection = (HttpURLConnection) new URL(url + query).openConnection();
					connection.setRequestMethod(method);
					InputStream in = connection.getInputStream();
					listener.onComplete(in);
					in.close();
				} catch (IOException e) {
					listener.onError(e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}
}
