package com.cybelix.game.android.app;

/**
 * Holds the prefix that the game puts before the channel id when it reports its activation.
 */
public class GameActivationListener {

    private static GameActivationListener sInstance;

    private String mActivationChannelPrefix = "";

    public static synchronized GameActivationListener getInstance() {
        if (sInstance == null) {
            sInstance = new GameActivationListener();
        }
        return sInstance;
    }

    public void setActivationChannelPrefix(String prefix) {
        mActivationChannelPrefix = prefix;
    }
}
