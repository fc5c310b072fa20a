package com.dorsator.sdk.tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.request.LoginRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计管理类
 */
public class TrackerManager {

    private static TrackerManager instance;
    private static String tag = "GBTrackerManager";
    private Context context;

    // 游戏开始
    public String startEvent = "gb_Android_start";
    // 游戏暂停
    public String pauseEvent = "gb_Android_pause";
    // 游戏停止
    public String stopEvent = "gb_Android_stop";
    // 退出游戏
    public String destroyEvent = "gb_Android_destroy";
    // 游戏恢复
    public String resumeEvent = "gb_Android_resume";

    // 游戏开始加载
    public String startLoadingEvent = "gb_Android_start_loading";
    // 游戏加载完成
    public String endLoadingEvent = "gb_Android_end_loading";
    // 开始下载
    public String startResDownloadEvent = "gb_Android_start_res_download";
    // 下载完成
    public String endResDownloadEvent = "gb_Android_end_res_download";
    // 开始热更新
    public String startUpdateEvent = "gb_Android_start_update";
    // 完成热更新
    public String endUpdateEvent = "gb_Android_end_update";
    // 登录
    public String loginEvent = "gb_Android_logined";
    // 服务器Id
    public String serverIdEvent = "gb_Android_server_id";
    // 角色创建
    public String createRoleEvent = "gb_Android_create_role";
    // 用户id
    public String userIdEvent = "gb_Android_userId";
    // 教学开始
    public String startGuideEvent = "gb_Android_start_guide";
    // 教学结束
    public String endGuideEvent = "gb_Android_end_guide";
    // 场景
    public String scenesEvent = "gb_Android_scenes";
    // 等级
    public String levelEvent = "gb_Android_level";
    // 点击购买
    public String purchaseClickEvent = "gb_Android_purchase_click";
    // 请求购买
    public String purchaseRequestEvent = "gb_Android_purchase_request";
    // 失败购买
    public String purchaseFailedEvent = "gb_Android_purchase_failed";
    // 成功购买
    public String purchaseSuccessEvent = "gb_Android_purchase_success";

    /**
     * Gets the single instance of TrackerManager.
     *
     * @return single instance of TrackerManager
     */
    synchronized public static TrackerManager getInstance() {
        if (instance == null) {
            instance = new TrackerManager();
        }
        return instance;
    }

    /**
     * Keeps the application context.
     *
     * @param context the context
     */
    public void init(Activity context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Track event with value.
     *
     * @param eventName       the event name
     * @param eventValue      the event value
     * @param extendedKeyName the extended key name
     * @param extendedValue   the extended value
     */
    public void trackEventWithValue(String eventName, String eventValue, String extendedKeyName, String extendedValue) {
        HashMap<String, String> eventParam = new HashMap<>();

        if (eventName != null && eventValue != null) {
            Logger.logDebug(tag, "eventName = " + eventName + "\t eventValue = " + eventValue);

            if (!eventName.startsWith("gb_")) {
                eventName = "gb_" + eventName;
            }
            eventParam.put(eventName, eventValue);

            sendEvent(eventName, eventParam);
        }
    }

    /**
     * Track event.
     *
     * @param eventName  the event name
     * @param eventValue the event value
     */
    public void trackEvent(String eventName, String eventValue) {
        trackEventWithValue(eventName, eventValue, null, null);
    }

    /**
     * Track event map.
     *
     * @param eventName the event name
     * @param eventMap  the event map
     */
    public void trackEventMap(String eventName, HashMap<String, String> eventMap) {
        trackEventMapFull(eventName, eventMap, null, null);
    }

    /**
     * Track event map full.
     *
     * @param eventName       the event name
     * @param eventMap        the event map
     * @param extendedKeyName the extended key name
     * @param extendedValue   the extended value
     */
    public void trackEventMapFull(String eventName, HashMap<String, String> eventMap, String extendedKeyName,
                                  String extendedValue) {
        if (eventName != null && eventMap != null) {
            Logger.logDebug(tag, "eventName = " + eventName + "\t" + " eventValue = " + eventMap.toString());

            if (!eventName.startsWith("gb_")) {
                eventName = "gb_" + eventName;
            }

            sendEvent(eventName, eventMap);
        }
    }

    /**
     * Track simple event.
     *
     * @param eventName  the event name
     * @param eventValue the event value
     * @param tip        the tip
     */
    public void trackSimpleEvent(String eventName, String eventValue, String tip) {
        if (eventName != null) {
            Logger.logDebug(tag, "eventName = " + eventName);

            if (!eventName.startsWith("gb_")) {
                eventName = "gb_" + eventName;
            }

            sendEvent(eventName, null);
        }
    }

    /**
     * Track scenes.
     *
     * @param scenesName the scenes name
     */
    public void trackScenes(String scenesName) {
        trackEvent(this.scenesEvent, scenesName);
    }

    /**
     * Track level.
     *
     * @param level the level
     */
    public void trackLevel(String level) {
        trackEventWithValue(this.levelEvent, level, null, null);
        try {
            com.b.a.b.a(Integer.parseInt(level));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Track custom event.
     *
     * @param eventName the event name
     */
    public void trackCustomEvent(String eventName) {
        trackSimpleEvent(eventName, null, null);
    }

    /**
     * Track IAP request.
     *
     * @param orderId               the order id
     * @param product               the product
     * @param amount                the amount
     * @param currencyType          the currency type
     * @param virtualCurrencyAmount the virtual currency amount
     * @param payment               the payment
     */
    public void trackIAPRequest(String orderId, String product, String amount, String currencyType, String virtualCurrencyAmount, String payment) {
        Logger.logInfo(tag, "trackIAPRequest orderId = " + orderId);
        Logger.logInfo(tag, "trackIAPRequest product = " + product);
        Logger.logInfo(tag, "trackIAPRequest amount = " + amount);
        Logger.logInfo(tag, "trackIAPRequest currencyType = " + currencyType);
        Logger.logInfo(tag, "trackIAPRequest virtualCurrencyAmount = " + virtualCurrencyAmount);
        Logger.logInfo(tag, "trackIAPRequest payment = " + payment);

        Map<String, String> inventory = new HashMap<>();
        inventory.put("product", product);
        inventory.put("amount", amount);
        inventory.put("currencyType", currencyType);
        inventory.put("virtualCurrencyAmount", virtualCurrencyAmount);
        inventory.put("payment", payment);

        iapOrders.put(orderId, inventory);

        trackEvent(purchaseRequestEvent, orderId);
    }

    /**
     * Empty hook for a successful purchase.
     */
    public void trackIAPSuccessStub(String orderId, String product, String amount, String currencyType) {
    }

    /**
     * Track IAP failed.
     *
     * @param orderId    the order id
     * @param eventValue the event value
     */
    public void trackIAPFailed(String orderId, String eventValue) {
        Logger.logInfo(tag, "trackIAPFailed orderId = " + orderId);
        Logger.logInfo(tag, "trackIAPFailed reason = " + eventValue);
        trackEvent(purchaseFailedEvent, orderId);
    }

    /**
     * Track IAP success, using the data saved by trackIAPRequest for this order.
     *
     * @param orderId the order id
     */
    public void trackIAPSuccess(String orderId) {
        Logger.logInfo(tag, "trackIAPSuccess orderId = " + orderId);

        Map<String, String> inventory = iapOrders.get(orderId);
        if (inventory != null) {
            trackIAPSuccessStub(orderId,
                    inventory.get("product"),
                    inventory.get("amount"),
                    inventory.get("currencyType"));
        }
    }

    /**
     * Track login.
     *
     * @param loginUId the login user id
     */
    public void trackLogin(String loginUId) {
        trackEvent(loginEvent, loginUId);
        com.b.a.b.a(loginUId, com.b.a.b.b_2.TGTTypeRegistered, com.b.a.b.a.TGTSexUnknown, 0, null);
    }

    /**
     * Track create role.
     *
     * @param roleId the role id
     */
    public void trackCreateRole(String roleId) {
        trackEvent(createRoleEvent, roleId);
    }

    /**
     * Track start guide.
     */
    public void trackStartGuide() {
        trackCustomEvent(startGuideEvent);
    }

    /**
     * Track end guide.
     */
    public void trackEndGuide() {
        trackSimpleEvent(endGuideEvent, null, null);
    }

    /**
     * Track start update.
     */
    public void trackStartUpdate() {
        trackCustomEvent(startUpdateEvent);
    }

    /**
     * Track end update.
     */
    public void trackEndUpdate() {
        trackSimpleEvent(endUpdateEvent, null, null);
    }

    /**
     * Track start res download.
     */
    public void trackStartResDownload() {
        trackCustomEvent(startResDownloadEvent);
    }

    /**
     * Track end res download.
     */
    public void trackEndResDownload() {
        trackCustomEvent(endResDownloadEvent);
    }

    /**
     * Track start loading.
     */
    public void trackStartLoading() {
        trackCustomEvent(startLoadingEvent);
    }

    /**
     * Track end loading.
     */
    public void trackEndLoading() {
        trackCustomEvent(endLoadingEvent);
    }

    /**
     * Track start.
     *
     * @param context the context
     */
    public void trackStart(Activity context) {
        trackCustomEvent(this.startEvent);
    }

    /**
     * Track play.
     *
     * @param extraData the extra data
     */
    public void trackPlay(HashMap<String, String> extraData) {
        String serverId = extraData.get("serverId");
        String roleId = extraData.get("roleId");
        String roleLevel = extraData.get("roleLevel");

        if (serverId == null) {
            if (context != null) {
                Toast.makeText(context, "服务器id（serverId）不能为空", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (roleId == null) {
            if (context != null) {
                Toast.makeText(context, "角色id（roleId）不能为空", Toast.LENGTH_LONG).show();
            }
            return;
        }
        GBSDKState.getInstance().serverId = serverId;
        sendEvent("play", extraData);
        com.b.a.b.a(serverId);
        trackEvent(serverIdEvent, serverId);
        trackCreateRole(roleId);
        if (roleLevel != null) {
            trackLevel(roleLevel);
        }
    }

    /**
     * Track pause.
     *
     * @param context the context
     */
    public void trackPause(Activity context) {
        trackCustomEvent(this.pauseEvent);
    }

    /**
     * Track stop.
     *
     * @param context the context
     */
    public void trackStop(Activity context) {
        com.b.a.b.b(context);
        trackCustomEvent(this.stopEvent);
    }

    /**
     * Track destroy.
     *
     * @param context the context
     */
    public void trackDestroy(Activity context) {
        trackCustomEvent(this.destroyEvent);
    }

    /**
     * Track resume.
     *
     * @param context the context
     */
    public void trackResume(Activity context) {
        com.b.a.b.a(context);
        trackCustomEvent(this.resumeEvent);
    }

    /**
     * Track purchaseClick.
     *
     * @param purchaseId the purchase id
     */
    public void trackPurchaseClick(String purchaseId) {
        trackEvent(this.purchaseClickEvent,purchaseId);
    }

    private void sendEvent(final String name, HashMap<String, String> param) {
        if (!GBSDKState.getInstance().initialized) {

            Log.i("GameBegin", "GBSDK还没有初始化");

            return;
        }

        if(param == null){
            param = new HashMap<>();
        }
        param.put("action", name);

        new LoginRequest().requestLogin(param, new GBSDKListener() {
            @Override
            public void tracker(String result) {
                super.tracker(result);
                Logger.logInfo(tag, result);
            }
        });

    }

    /**
     * Forwards permission request results to the tracking library.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        com.b.a.b.a(requestCode, permissions, grantResults);
    }

    private static Map<String, Map<String, String>> iapOrders = new HashMap<>();
}
