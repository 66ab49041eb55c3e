/*
 * Wraps the Apache HTTP client for one request: the URL comes in the constructor, setEntity adds
 * an optional body, build makes the request, and execute sends it. build must run before execute,
 * which sends whatever request build last made; calling build again after setEntity switches GET
 * to POST. Each execute creates its own client and connection manager, with plain http on port 80
 * and https on port 443.
 */
package com.mimeren.browser.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HTTP request: a GET, or a POST when an entity is set. A malformed URL throws
 * IllegalArgumentException from build.
 */
public class HttpRequest {
    /**
     * Milliseconds, so 30 seconds, used both for opening the connection and for waiting on the
     * socket.
     */
    private static final int TIMEOUT = 30000;

    private final String url;
    private HttpEntity entity;
    private HttpUriRequest request;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    public HttpRequest build() {
        // Only whether an entity is set chooses the method.
        if (entity != null) {
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            request = post;
        } else {
            request = new HttpGet(url);
        }
        return this;
    }

    /** Sends the built request; the answer's content stays open until the caller closes it. */
    public HttpResponse2 execute(boolean followRedirects) throws IOException {
        // Parameters are made anew on each call, so one call's followRedirects choice does not
        // carry into another.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        // With false, a redirect answer is handed back to the caller as is instead of being
        // followed.
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirects);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // SingleClientConnManager holds a single connection, which is all this one-request client
        // uses.
        DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
        return new HttpResponse2(client.execute(request));
    }
}
