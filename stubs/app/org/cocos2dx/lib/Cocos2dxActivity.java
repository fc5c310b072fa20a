/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine (GL view, renderer, Lua VM) is
 * not here: this is a plain Activity, and with no GL thread runOnGLThread runs the task on the
 * main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
