/*
 * Stand-in for the Cocos2d-x engine's Java activity (the engine is not rebuilt here). Like the engine's own,
 * it makes the game's view through the onCreateView() hook and shows it as the whole screen.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
