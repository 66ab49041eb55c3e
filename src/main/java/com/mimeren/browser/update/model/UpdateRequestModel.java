/*
 * Holds the fields of an update request and writes them into the JSON object the server reads. All
 * fields but hidePush are fixed in the constructor; hidePush stays false unless setHidePush runs,
 * so it must be set before toJson to be sent.
 */
package com.mimeren.browser.update.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update request as the server reads it.
 */
public class UpdateRequestModel {
    private final List<String> packages;
    private final String product;
    private final String channel;
    private final String locale;
    private final int screenWidth;
    private final int screenHeight;
    private final String osVersion;
    private final String deviceModel;
    private final String cpuInfo;
    private boolean hidePush;

    public UpdateRequestModel(List<String> packages, String product, String channel, String locale,
            int screenWidth, int screenHeight, String osVersion, String deviceModel, String cpuInfo) {
        this.packages = packages;
        this.product = product;
        this.channel = channel;
        this.locale = locale;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.cpuInfo = cpuInfo;
    }

    /** Sent as hide_push: true for the automatic check at start. */
    public void setHidePush(boolean hidePush) {
        this.hidePush = hidePush;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The package list becomes a JSON array of its strings in list order.
        json.put("packages", new JSONArray(packages));
        json.put("product", product);
        json.put("channel", channel);
        json.put("locale", locale);
        // The screen size goes as two separate numbers, not one combined value.
        json.put("screen_width", screenWidth);
        json.put("screen_height", screenHeight);
        json.put("os_version", osVersion);
        // The keys differ from some field names: deviceModel is sent as model and cpuInfo as cpu,
        // so renaming a key changes what the server reads.
        json.put("model", deviceModel);
        json.put("cpu", cpuInfo);
        json.put("hide_push", hidePush);
        return json;
    }
}
