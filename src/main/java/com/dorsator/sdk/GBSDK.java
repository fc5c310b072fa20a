/*
 * Facade that a game calls for SDK features, forwarding most calls to singleton managers for
 * login, tracking, charging, web views, permissions and WeChat. initSDK stores the host activity,
 * sets up screen scaling, fills the shared GBSDKState, loads config, starts tracking, checks for
 * updates and prepares WeChat login. Methods that take no context use the stored activity, so
 * initSDK must run before them. setSDKPermission only has an effect when called before initSDK,
 * because initSDK reads the flag once. Host activities must forward their lifecycle,
 * activity-result and permission-result callbacks here.
 */
package com.dorsator.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorsator.sdk.charge.ChargeManager;
import com.dorsator.sdk.dialog.DialogUtils;
import com.dorsator.sdk.locale.LanguageManager;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.request.ConfigRequest;
import com.dorsator.sdk.network.request.UpdateRequest;
import com.dorsator.sdk.permission.PermissionManager;
import com.dorsator.sdk.screen.ScreenAdapter;
import com.dorsator.sdk.tracker.TrackerManager;
import com.dorsator.sdk.ui.login.LoginManager;
import com.dorsator.sdk.ui.webview.WebViewManager;
import com.dorsator.sdk.wxapi.WeChatLoginHelper;
import com.dorsator.sdk.wxapi.WeChatPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

public class GBSDK {
    /**
     * Created lazily on the first getInstance call and then returned for every later call.
     */
    private static GBSDK mInstance = null;
    /**
     * Set only by initSDK; it stays null until then for setLanguage, the buy overload without an
     * activity, backPressed and onRequestPermissionsResult.
     */
    private Activity mContext;

    private GBSDK() {
    }

    public static GBSDK getInstance() {
        if (mInstance == null) {
            mInstance = new GBSDK();
        }
        return  mInstance;
    }

    /**
     * appId, appKey and language are written after GBSDKState.init(activity), so these assignments
     * are the values left in the state.
     */
    public void initSDK(Activity activity, String appId, String appKey, String language, boolean devMode) {
        mContext = activity;
        new ScreenAdapter(mContext.getApplication(), 750f).setup(); // 设置dp

        GBSDKState.getInstance().init(activity);
        GBSDKState.getInstance().appId = appId;
        GBSDKState.getInstance().appKey = appKey;
        GBSDKState.getInstance().language = language;

        // Must follow the assignment of mContext, because setLanguage passes mContext to
        // LanguageManager.init.
        setLanguage(language);

        Logger.setLogging(devMode, "GBSDK-CN");

        new ConfigRequest().load(mContext);

        TrackerManager.getInstance().init(mContext);

        // Called only for its log line; the returned version string is ignored here.
        sdkVersion();
        updateRequest();

        WeChatLoginHelper.getInstance().init(mContext);

        // True only if setSDKPermission ran before this call; grant results come back through
        // onRequestPermissionsResult to mPermissionGrant.
        if (GBSDKState.getInstance().sdkPermission)
            PermissionManager.requestMultiPermissions(mContext, mPermissionGrant);
    }

    public void setLanguage(String language) {
        LanguageManager.init(mContext);
        LanguageManager.applyLanguage(language);
    }

    public void setMarket(String market) {
        GBSDKState.getInstance().setMarket(market);
    }

    public void setSDKPermission() {
        GBSDKState.getInstance().sdkPermission = true;
    }

    /**
     * Same as the three-argument overload with autoFocus set to false.
     */
    public void login(Context context, GBSDKListener listener) {
        LoginManager.getInstance().show(context, false, listener);
    }

    public void login(Context context, boolean autoFocus, GBSDKListener listener) {
        LoginManager.getInstance().show(context, autoFocus, listener);
    }

    public void logout(GBSDKListener listener) {
        LoginManager.getInstance().logout(listener);
    }

    public void userInfo(Context context) {
        LoginManager.getInstance().showUserInfo(context);
    }

    /**
     * Reads the flag from the shared state; it is not set in this class.
     */
    public boolean isLogined() {
        return GBSDKState.getInstance().loggedIn;
    }

    /**
     * The tracking methods below pass straight through to TrackerManager and keep no state here.
     */
    public void startGuide() {
        TrackerManager.getInstance().trackStartGuide();
    }

    public void endGuide() {
        TrackerManager.getInstance().trackEndGuide();
    }

    public void startLoading() {
        TrackerManager.getInstance().trackStartLoading();
    }

    public void endLoading() {
        TrackerManager.getInstance().trackEndLoading();
    }

    public void startUpdate() {
        TrackerManager.getInstance().trackStartUpdate();
    }

    public void endUpdate() {
        TrackerManager.getInstance().trackEndUpdate();
    }

    public void startResDownload() {
        TrackerManager.getInstance().trackStartResDownload();
    }

    public void endResDownload() {
        TrackerManager.getInstance().trackEndResDownload();
    }

    public void level(String roleLevelValue) {
        TrackerManager.getInstance().trackLevel(roleLevelValue);
    }

    public void scene(String sceneValue) {
        TrackerManager.getInstance().trackScenes(sceneValue);
    }

    public void serverInfo(HashMap<String, String> info) {
        TrackerManager.getInstance().trackPlay(info);
    }

    public void buy(Activity activity, String productId, String callback, GBSDKListener listener) {
        ChargeManager.getInstance().purchase(activity, productId, callback, listener);
    }

    /**
     * Charges against the activity stored by initSDK instead of a caller-supplied one.
     */
    public void buy(String productId, String callback, GBSDKListener listener) {
        ChargeManager.getInstance().purchase(mContext, productId, callback, listener);
    }

    public void track(String eventValue) {
        TrackerManager.getInstance().trackCustomEvent(eventValue);
    }

    public void track(String eventName, String eventValue) {
        TrackerManager.getInstance().trackEvent(eventName, eventValue);
    }

    public void track(String eventName, HashMap<String, String> map) {
        TrackerManager.getInstance().trackEventMap(eventName, map);
    }

    /**
     * Called only from initSDK.
     */
    private void updateRequest() {
        new UpdateRequest().checkUpdate(mContext);
    }

    /**
     * 退出游戏确认框，不带title
     */
    public void backPressed() {
        // Resolves the default texts from resources and shows the dialog with an empty title.
        String gb_exit_game = mContext.getString(R.string.gb_exit_game);
        String gb_no = mContext.getString(R.string.gb_privacy_cancel);
        String gb_yes = mContext.getString(R.string.gb_privacy_ok);
        // The "ok" text goes in as p and the "cancel" text as n, matching the four-argument
        // overload.
        backPressed("", gb_exit_game, gb_yes, gb_no);
    }

    /**
     * 退出游戏确认框
     */
    public void backPressed(String title, String message, String p, String n) {
        // showAlert receives n before p.
        DialogUtils.showAlert(mContext, title, message, n, p, new GBSDKListener() {
            @Override
            public void message(int code) {
                super.message(code);
                Logger.logInfo("backPressed", code + "");
                // Only BUTTON_NEGATIVE (-2 in Android) finishes the activity and ends the process;
                // every other code is only logged.
                if (code == DialogInterface.BUTTON_NEGATIVE) {
                    mContext.finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Logs and returns the fixed GBSDKConstant.SDKVersion.
     */
    public String sdkVersion() {
        String SDKVersion = GBSDKConstant.SDKVersion;
        Logger.logInfo("GameBegin SDK Version=", SDKVersion);
        return SDKVersion;
    }

    public void wxOnCreate(Activity activity, String from) {
        // Only WX_LOGIN goes to the login helper; every other value, including WX_PAY, WX_SHARE or
        // null, goes to the pay helper. Calling equals on the constant means a null from takes the
        // pay branch without an exception.
        if (GBSDKConstant.WX_LOGIN.equals(from))
            WeChatLoginHelper.getInstance().handleIntent(activity);
        else
            WeChatPayHelper.getInstance().init(activity);
    }

    public void wxOnReq(Activity activity, BaseReq baseReq, String from) {
        if (GBSDKConstant.WX_LOGIN.equals(from))
            WeChatLoginHelper.getInstance().onReq(activity, baseReq);
        else
            WeChatPayHelper.getInstance().onReq(activity, baseReq);
    }

    public void wxOnResp(Activity activity, BaseResp baseResp, String from) {
        if (GBSDKConstant.WX_LOGIN.equals(from))
            WeChatLoginHelper.getInstance().onResp(activity, baseResp);
        else
            WeChatPayHelper.getInstance().onResp(activity, baseResp);
    }

    /**
     * Opens the Play Store details page for this app; for example, package com.example.game gives
     * ...details?id=com.example.game.
     */
    public void goGooglePlay(Context context) {
        String packName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packName));
        context.startActivity(intent);
    }

    /**
     * The lifecycle methods below only forward to TrackerManager, so the host activity must call
     * each of them.
     */
    public void onDestroy(Activity activity) {
        TrackerManager.getInstance().trackDestroy(activity);
    }

    public void onPause(Activity activity) {
        TrackerManager.getInstance().trackPause(activity);
    }

    public void onResume(Activity activity) {
        TrackerManager.getInstance().trackResume(activity);
    }

    public void onStart(Activity activity) {
        TrackerManager.getInstance().trackStart(activity);
    }

    public void onStop(Activity activity) {
        TrackerManager.getInstance().trackStop(activity);
    }

    /**
     * Activity results are passed only to WebViewManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限申请结果返回，进行用户交互逻辑的触发
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TrackerManager sees the result first, then PermissionManager, which reports grants to
        // the same mPermissionGrant used by initSDK.
        TrackerManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(mContext, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 显示webview
     */
    public void showWebView(Activity activity, String url) {
        WebViewManager.getInstance().attach(activity, url);
    }

    /**
     * A static callback shared by the request in initSDK and the results handler; it only logs a
     * grant of CODE_PAY_PERMISSION and ignores other codes.
     */
    private static PermissionManager.PermissionCallback mPermissionGrant = new PermissionManager.PermissionCallback() {
        @Override
        public void onGranted(int code) {
            switch (code) {
                case PermissionManager.CODE_PAY_PERMISSION:
                    Log.i("FortumoActivity", "CODE_PAY_PERMISSION grant");
                    break;
                default:
                    break;
            }
        }
    };
}
