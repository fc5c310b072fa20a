/*
 * Connects the game to the GBSDK platform SDK: activity lifecycle and result callbacks are
 * forwarded to the SDK singleton, and JSON strings from the game are turned into SDK calls.
 * Initialisation, login, logout and purchase are posted to the UI thread through the activity
 * stored by setActivity. Each SDK callback reports its outcome as an SDKEventCode through
 * dispatchEventToNative. Login and logout maintain the shared static state (login flag, uid,
 * token) that isLogined, getUserID and getToken read back. Calls made through SDKPlatform reach
 * these static methods rather than the same-named ones in SDKPlatformBase, which they hide.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.model.GBSDKUserModel;

import java.util.HashMap;
import java.util.Map;

class SDKPlatform extends SDKPlatformBase {

    //是否已经登录
    protected static boolean s_isLogined = false;

    private static GBSDK s_sdkInstance = null;

    //是否已经初始化
    private static boolean s_isInited = false;
    //用户id
    private static  String _uid = null;
    //用户令牌 token
    private static String _token = null;

    /**
     * Each lifecycle method passes the activity straight to the GBSDK singleton, while the
     * same-named methods in SDKPlatformBase do nothing.
     */
    public static void onStart(AppActivity activity)
    {
        GBSDK.getInstance().onStart(activity);
    }

    public static void onResume(AppActivity activity)
    {
        GBSDK.getInstance().onResume(activity);
    }

    public static void onPause(AppActivity activity)
    {
        GBSDK.getInstance().onPause(activity);
    }

    public static void onStop(AppActivity activity)
    {
        GBSDK.getInstance().onStop(activity);
    }

    public static void onDestroy(AppActivity activity)
    {
        GBSDK.getInstance().onDestroy(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        GBSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void payForProduct(String info)
    {
        // info must be a JSON object holding both Product_Id and EXT. If a key is missing, get
        // returns null and toString throws NullPointerException before any purchase starts. For
        // example, {"Product_Id":"gem_1","EXT":"o42"} buys gem_1 with extension o42.
        Map<String, Object> params = JSON.parseObject(info);

        final String productId = params.get("Product_Id").toString();
        final String ext =params.get("EXT").toString();

        // The buy call is posted to the UI thread, so payForProduct returns before the purchase
        // begins. The result arrives later through the purchase callback.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            //真实支付
            GBSDK.getInstance().buy(s_activity, productId, ext, new GBSDKListener() {
                @Override
                public void purchase(boolean isSuccess,String data) {
                    super.purchase(isSuccess,data);
                    // Only two outcomes are reported, each with an empty message: success sends
                    // kPaySuccess, and any failure, whatever its cause, sends kPayFail.
                    if (isSuccess) {
                        dispatchEventToNative(SDKEventCode.kPaySuccess);
                    } else {
                        dispatchEventToNative(SDKEventCode.kPayFail);
                    }
                    System.out.println("--------------------############------buy");
                    System.out.println(isSuccess);
                }
            });
            }
        });


    }

    /**
     * 初始化SDK
     */
    public static void initSDK()
    {
        // The first call schedules initialisation on the UI thread, and s_isInited becomes true
        // only inside that Runnable. Later calls skip the SDK and report kInitSuccess again
        // straight away.
        if (!s_isInited) {
            s_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //自定义市场
                    GBSDK.getInstance().setMarket("TapTap");
                    //初始化sdk
                    GBSDK.getInstance().initSDK(s_activity, "YOUR_APP_ID", "YOUR_APP_KEY", "en", true);
                    s_isInited = true;
                    // kInitSuccess is sent as soon as initSDK returns, without waiting for any SDK
                    // callback, and kInitFail is never sent from this method.
                    SDKPlatform.dispatchEventToNative(SDKEventCode.kInitSuccess);
                }
            });

        }
        else {
            dispatchEventToNative(SDKEventCode.kInitSuccess);
        }
    }

    /**
     * 登录游戏
     */
   public static void loginIn()
   {
       s_activity.runOnUiThread(new Runnable() {

           @Override
           public void run() {

               GBSDK.getInstance().login(s_activity, new GBSDKListener() {
                   @Override
                   public void login(boolean isSuccess, String msg, GBSDKUserModel result) {
                       super.login(isSuccess, msg, result);
                       // On success, the flag, the uid (converted with String.valueOf) and the
                       // token are stored before kLoginSuccess is dispatched, so native code
                       // handling that event can read them through getUserID and getToken. On
                       // failure, the stored state is left unchanged.
                       if (isSuccess)
                       {
                           s_isLogined = true;
                           _uid = String.valueOf(result.uid);
                           _token = result.token;
                           SDKPlatformBase.dispatchEventToNative(SDKEventCode.kLoginSuccess);
                           System.out.println("--------------------############------login");
                           System.out.println(_uid);
                       }
                       else
                       {
                           SDKPlatformBase.dispatchEventToNative(SDKEventCode.kLoginFail);
                           System.out.println("--------------------############------login error");

                       }
                   }
               });


           }
       });

    }

    /**
     * 注销登陆
     */
    public static void loginOut()
    {
        s_activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GBSDK.getInstance().logout(new GBSDKListener() {
                    @Override
                    public void message(boolean isSuccess) {
                        super.message(isSuccess);
                        // Success clears the flag, uid and token before kLogoutSuccess is sent.
                        // Failure leaves them in place and sends kLogoutFail.
                        if (isSuccess)
                        {
                            s_isLogined = false;
                            _uid = null;
                            _token = null;
                            SDKPlatformBase.dispatchEventToNative(SDKEventCode.kLogoutSuccess);
                        }
                        else
                        {
                            SDKPlatformBase.dispatchEventToNative(SDKEventCode.kLogoutFail);
                        }
                    }
                });
            }
        });
    }



    /**
     * 设置用户等级
     */
    public static void setLv(String str)
    {
    }

    /**
     *更新完成
     */
    public static void updateOnlineFinish(String str)
    {
    }

    /**
     * 新手指导完成
     */
    public static void tutorialCompletion()
    {
    }

    /**
     * 查询登录状态
     *
     * @return 如果登陆成功 返回true 反之 false
     */
    public static boolean isLogined()
    {
        // False until a login callback reports success, and again once logout is reported.
        return  s_isLogined  ;
    }


    /**
     * 游戏资源加载完成
     */
    public static void onReady()
    {
    }

    /**
     * 开始游戏
     */
    public static void onPlay(String info)
    {
        // The game's JSON keys are renamed to the SDK's server-info keys, and only keys that are
        // present are copied, as strings. For example, {"sid":3,"rname":"hero","gold":100} gives
        // serverId=3, roleName=hero, topupMoney=100. Unlike login and purchase, this call runs on
        // the caller's thread.
        Map<String, Object> params = JSON.parseObject(info);
        HashMap<String, String> serverMap = new HashMap<>();
        if (params.get("sid")!=null) {
            serverMap.put("serverId", params.get("sid").toString());
        }
        if (params.get("rid")!=null) {
            serverMap.put("roleId", params.get("rid").toString());
        }
        if (params.get("rname")!=null) {
            serverMap.put("roleName", params.get("rname").toString());
        }
        if (params.get("comSize")!=null) {
            serverMap.put("roleLevel", params.get("comSize").toString());
        }
        if (params.get("silver")!=null) {
            serverMap.put("gameCoin", params.get("silver").toString());
        }
        if (params.get("gold")!=null) {
            serverMap.put("topupMoney", params.get("gold").toString());
        }

        GBSDK.getInstance().serverInfo(serverMap);
    }


    /**
     * 游戏角色创建成功
     */
    public static void onCreation(String role)
    {

    }

    /**
     * 进入平台中心
     */
    public static void enterPlatform() {
    }

    /**
     * 进入玩家中心
     */
    public static void enterReport()
    {
    }

    /**
     * 显示评论界面
     */
    public static void showReview(String info)
    {
    }

    /**
     * 切换语言
     */
    public static void switchLanguage(String info)
    {
        // Only "cn" and "en" change the SDK language, to "zh-cn" and "en" respectively. Any other
        // value is ignored, and a null info throws NullPointerException from compareTo.
        if (info.compareTo("cn") == 0){
            GBSDK.getInstance().setLanguage("zh-cn");
        }
        else if (info.compareTo("en") == 0)
        {
            GBSDK.getInstance().setLanguage("en");
        }
    }


    /**
     * 是否启动SDK平台自带的玩家中心
     */
    public static boolean isReportIndependent()
    {
        // Returns true, whereas the SDKPlatformBase version returns false.
        return true;
    }

    /**
     * 获取登陆的令牌
     */
    public static String getToken()
    {
        // Null until a successful login stores the token, and again after logout.
        return _token;
    }

    /**
     * 获取用户ID
     */
    public static String getUserID()
    {
        // Null until a successful login stores the uid, and again after logout.
        return _uid;
    }

    /**
     * 获取渠道（平台） ID
     */
    public static String getChannelId()
    {
        // A fixed value here, whereas the SDKPlatformBase version returns an empty string.
        return "90";
    }

    /**
     * 获取版本号
     */
    public static String getCVersionName()
    {
        // A fixed string, not read from the installed package as SDKPlatformBase.getVersionName
        // does through AppActivity.
        return "1.03";
    }

    /**
     * onActivityResult 回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Activity results are passed to the SDK unchanged, with the same three arguments.
        GBSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

}
