package com.mimeren.browser.update.request;

import com.mimeren.browser.update.model.UpdateInfo;

import java.util.List;

/**
 * Told on the main thread when an update check starts and when its answer is in.
 */
public interface UpdateListener {

    void onPreUpdate();

    /**
     * resultCode is UpdateManager.RESULT_OK for an answer of the server, whose updates may be
     * empty, or null when the list was dropped; otherwise it is the UpdateException code and
     * updates is the last good answer, if any.
     */
    void onReceivedUpdate(List<UpdateInfo> updates, int resultCode);
}
