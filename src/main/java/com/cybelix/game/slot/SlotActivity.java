/*
 * Game activity that loads the native game library when the class loads. During UI-thread creation
 * it sets an activation channel prefix and installs a launcher shortcut. During background
 * creation it starts the crash reporter for non-debug builds, and it supplies a Cocos2d-x GL
 * surface for rendering.
 */
package com.cybelix.game.slot;

import android.content.Context;

import com.crash.reporter.CrashReporter;
import com.cybelix.game.android.app.GameActivationListener;
import com.cybelix.game.android.app.GameActivityBase;
import com.cybelix.game.android.utils.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SlotActivity extends GameActivityBase {
    private static final String TAG = SlotActivity.class.getName();

    /**
     * 加载so库，且so库的名字要和jni中的名字一致
     */
    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreateOnUIThread(Context context) {
        super.onCreateOnUIThread(context);

        GameActivationListener.getInstance().setActivationChannelPrefix("TianTianLaoHuJi_");
        installShortcut(R.drawable.ic_launcher, SlotActivity.class);
    }

    @Override
    protected void onCreateInBackground() {
        super.onCreateInBackground();
        // DEBUG is false here, so the reporter is started; a failure to start is only logged and
        // creation continues.
        if (!BuildConfig.DEBUG) {
            try {
                CrashReporter.start(this, 5.0f);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            Log.d(TAG, "Crashlytics.started");
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

}
