/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all 15 no longer holds: the
 * members DiandianPaySDK calls, handing on to the served httpclient 4.5.x (a DefaultHttpClient
 * with the user agent and 60 s timeouts of the platform class).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	private static final int TIMEOUT = 60 * 1000;

	private final DefaultHttpClient mClient;

	private AndroidHttpClient(DefaultHttpClient client) {
		mClient = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setUserAgent(params, userAgent);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Unlike the platform class, which pools connections with ThreadSafeClientConnManager and
		// turns off redirects, this stub holds one connection through SingleClientConnManager and
		// lets DefaultHttpClient follow redirects.
		return new AndroidHttpClient(new DefaultHttpClient(
				new SingleClientConnManager(params, schemeRegistry), params));
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
