package com.mimeren.browser.update.request;

import java.io.IOException;

import org.json.JSONException;

/**
 * One request step run by UpdateRequester.execute, which turns its failures into UpdateException.
 */
public interface RequestAction {

    Object run() throws IOException, JSONException, UpdateException;
}
