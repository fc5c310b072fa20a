/*
 * Holds the SDK's process-wide fields in one lazily created instance that other code reads and
 * writes directly. init copies the package name, version name and device id from the activity and
 * then sets initialized. Every other field stays at its default until something assigns it.
 */
package com.dorsator.sdk.model;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dorsator.sdk.GBSDKConstant;
import com.dorsator.sdk.util.DeviceUtils;

/**
 * Process-wide SDK state shared by the managers and the requests.
 */
public class GBSDKState {
    private static GBSDKState instance;

    public String packageName;
    public String gameVersion;
    public String deviceId;
    public boolean initialized;

    public String appId;
    public String appKey;
    public String language;
    public String market = GBSDKConstant.MARKET_DEFAULT;
    public boolean sdkPermission;

    public boolean loggedIn;
    public GBSDKUserModel user;
    public boolean closable;
    public boolean pendingLogin;
    public String serverId;

    /**
     * Starts true, so the primary host is used unless something clears it.
     */
    public boolean usePrimaryHost = true;
    public boolean debugMode;

    public GameConfig gameConfig = new GameConfig();
    public MenuConfig menuConfig = new MenuConfig();
    public Settings settings = new Settings();

    public static class Settings {
        public boolean showLoading;
    }

    /**
     * Synchronized so that two threads asking at the same moment can't each create an instance.
     */
    public static synchronized GBSDKState getInstance() {
        if (instance == null) {
            instance = new GBSDKState();
        }
        return instance;
    }

    public void init(Activity activity) {
        packageName = activity.getPackageName();
        // If the package isn't found, gameVersion becomes "" rather than null.
        try {
            gameVersion = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            gameVersion = "";
        }
        deviceId = DeviceUtils.getDeviceId(activity);
        initialized = true;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
