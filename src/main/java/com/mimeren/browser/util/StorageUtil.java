package com.mimeren.browser.util;

import android.os.Environment;

public class StorageUtil {

    /** The state of the external storage, e.g. Environment.MEDIA_MOUNTED. */
    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }
}
