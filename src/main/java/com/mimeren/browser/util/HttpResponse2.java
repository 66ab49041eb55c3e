package com.mimeren.browser.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * The status line and entity of an answer to HttpRequest. The caller closes the entity's content.
 */
public class HttpResponse2 {
    public final StatusLine statusLine;
    public final HttpEntity entity;

    HttpResponse2(HttpResponse response) {
        statusLine = response.getStatusLine();
        entity = response.getEntity();
    }
}
