/*
 * The game's launcher activity. onCreate hands the activity to SDKPlatform, and each lifecycle
 * step, activity result and permission result is passed on only after the superclass has handled
 * it. getVersionName reads the version through the activity that SDKPlatformBase keeps, so it
 * depends on onCreate having run.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: hands itself to SDKPlatform and forwards its lifecycle and results there.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate is the first lifecycle step, so every later SDKPlatform call forwarded from
        // this activity comes after this one.
        SDKPlatform.setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKPlatform.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKPlatform.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKPlatform.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKPlatform.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKPlatform.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideNavigationBar() {
        // Together the three flags hide the navigation and status bars. In sticky immersive mode,
        // a swipe shows the bars briefly and then they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The app's versionName, read through the activity that SDKPlatform holds. */
    public static String getVersionName() {
        try {
            AppActivity activity = SDKPlatformBase.s_activity;
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found gives an empty string instead of an exception.
            return "";
        }
    }
}
