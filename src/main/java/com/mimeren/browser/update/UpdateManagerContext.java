package com.mimeren.browser.update;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The host's Context as the update library sees it: the packages it checks, their installed
 * versions and the update server's address.
 */
public class UpdateManagerContext extends ContextWrapper {
    private final String mUpdateServer;

    public UpdateManagerContext(Context context, String updateServer) {
        super(context);
        mUpdateServer = updateServer;
    }

    /** The packages the update server is asked about: the running one. */
    public String[] getSupportedPackages() {
        return new String[] { getPackageName() };
    }

    /** The installed version code of the package, 0 if it is not installed. */
    public int getInstalledVersion(String packageName) {
        try {
            return getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The update server's address with the URL-encoded request as its query; null with no server. */
    public String buildUpdateUri(String encodedRequest) {
        if (TextUtils.isEmpty(mUpdateServer)) {
            return null;
        }
        return mUpdateServer + "?data=" + encodedRequest;
    }
}
