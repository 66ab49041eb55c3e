/*
 * Integer codes that choose a sharing platform; of these, SocialExports.shareText handles only SMS
 * and logs the rest.
 */
package com.cybelix.game.client.social;

public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();

    public static final int SINA_WEIBO = 1;
    public static final int TENCENT_WEIBO = 2;
    public static final int RENREN = 3;
    public static final int QQ_OPEN_PLATFORM = 4;
    public static final int SMS = 10;
}
