package com.cybelix.game.android.app;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hands results of the Java side to the native game, on the GL thread.
 */
public class ClientBaseNativeLib {

    private static native void nativeCallbackSelectImageResult(String path);

    /**
     * Queues the picked image's path for the native side on the GL thread.
     */
    public static void callbackSelectImageResultSafe(final String path) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeCallbackSelectImageResult(path);
            }
        });
    }
}
