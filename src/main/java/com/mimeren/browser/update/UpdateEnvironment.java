package com.mimeren.browser.update;

import java.io.File;

/**
 * What the host app hands UpdateManager.init: where and for whom the update library works.
 */
public interface UpdateEnvironment {

    UpdateManagerContext getUpdateManagerContext();

    String getApkChannelId();

    String getChannelId();

    /** The version code of the running package. */
    int getVersionCode();

    /** The folder downloaded updates are saved in. */
    File getDownloadDir();

    String getAndroidIdHash();

    /** The locale the update texts are asked for, and looked up under in the answer. */
    String getLocale();
}
