/*
 * Downloads the game's remote configuration and copies it into the shared GameConfig held by
 * GBSDKState. load stores the Activity and calls fetchConfig, which sends the request on a new
 * thread and writes the parsed values from that thread. Work that needs the UI thread, such as
 * starting a pending login, is posted through the stored Activity. A reply whose code is not "1"
 * is only logged. An exception during the request or the parse shows a toast and schedules another
 * fetch three seconds later, with no limit on attempts. load must run before fetchConfig, because
 * the worker posts through the activity field.
 */
package com.dorsator.sdk.network.request;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;

import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.GBSDKUserModel;
import com.dorsator.sdk.model.GameConfig;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;
import com.dorsator.sdk.ui.login.LoginManager;
import com.dorsator.sdk.util.NumberUtils;
import com.dorsator.sdk.util.PreferenceStorage;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.dialog.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取 config */
public class ConfigRequest {

	/**
	 * Set by load and read by the worker thread and by scheduleRetry. It stays null until load is
	 * called.
	 */
	private Activity activity;
	public void fetchConfig(){

		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				// Even an empty map gets the device, game and signature fields from
				// buildQueryString.
				String urlParams = RequestUtils.buildQueryString(params);
				String jsonString = "";
				try {
                    // The host flag is read on every attempt, so a retry follows any change made
                    // to it in the meantime.
                    boolean usePrimary = GBSDKState.getInstance().usePrimaryHost;
                    String url = ApiEndpoints.buildUrl(usePrimary, ApiEndpoints.serviceConfigApi);
					jsonString = RequestUtils.get(url,urlParams);
					JSONObject json = new JSONObject(jsonString);

					String codeString = json.optString("code");
					// Any other code, including a missing one, falls to the else branch, which
					// only logs and does not retry.
					if(codeString!=null&&codeString.equalsIgnoreCase("1")){
						final GameConfig config = GBSDKState.getInstance().gameConfig;
						JSONObject data = json.optJSONObject("data");
                        // A success reply without a "data" object ends the thread quietly: there
                        // is no retry, and loaded keeps whatever value it had.
                        if (data == null) {
                            return;
                        }

						// Fields are written one by one while other threads may read the same
						// GameConfig, so a reader can see a mix of old and new values while the
						// parse runs.
						config.facebookId = data.optString("facebookId");
						JSONObject fb = data.optJSONObject("facebook");
                        if (fb != null) {
                            config.fansPage = fb.optString("fansPage");
                            config.inviteButtonUrl = fb.optString("inviteButtonUrl");
                            config.appLinkUrl = fb.optString("appLinkUrl");
                            config.previewImageUrl = fb.optString("previewImageUrl");
                        }


						JSONObject view = data.optJSONObject("view");
                        // Without a "margin" array in "view" the margin keeps its previous value.
                        JSONArray margin = view == null ? null : view.optJSONArray("margin");

                        if (margin != null) {
                            // Android's Rect takes left, top, right, bottom in that order, so
                            // ["8","16","8","0"] gives left 8, top 16, right 8, bottom 0. Each
                            // entry goes through parseIntOrDefault with 0 as the fallback.
                            int margin1 = NumberUtils.parseIntOrDefault(margin.optString(0), 0);
                            int margin2 = NumberUtils.parseIntOrDefault(margin.optString(1), 0);
                            int margin3 = NumberUtils.parseIntOrDefault(margin.optString(2), 0);
                            int margin4 = NumberUtils.parseIntOrDefault(margin.optString(3), 0);
                            config.margin = new Rect(margin1, margin2, margin3, margin4);
                        }

                        // Unlike the nested sections, these keys are written even when missing,
                        // taking the org.json opt defaults: false, an empty string and 0.
                        config.hidePayPage = data.optBoolean("hidePayPage");
                        config.language = data.optString("language");
                        config.publisher = data.optString("publisher");
                        config.copyrightIssue = data.optInt("copyrightIssue");

						JSONArray testUsers = data.optJSONArray("testUsers");
						if(testUsers != null){
                            // Each list is cleared and refilled only when its array is present. A
                            // missing array keeps the previous entries.
                            config.testUsers.clear();
                            for (int i = 0; i < testUsers.length(); i++) {
                                String str = testUsers.optString(i);
                                config.testUsers.add(str);
                            }
                        }

						JSONArray loginList = data.optJSONArray("loginList");
						if(loginList != null){
                            config.loginList.clear();
                            for (int i = 0; i < loginList.length(); i++) {
                                // Any exception during the parse reaches the outer catch. The
                                // fields set above then stay updated while a toast is shown and a
                                // retry is scheduled.
                                String str = loginList.getString(i);
                                config.loginList.add(str);
                            }

                        }

						JSONArray productIdSet = data.optJSONArray("productIdSet");
						if(productIdSet != null){
                            config.productIdSet.clear();
                            for (int i = 0; i < productIdSet.length(); i++) {
                                String str = productIdSet.optString(i);
                                config.productIdSet.add(str);
                            }
                        }


						JSONObject appsFlyer = data.optJSONObject("AppsFlyer");
						if(appsFlyer != null)
						{
                            config.appsFlyerDevKey = appsFlyer.optString("devKey");
                            if (config.appsFlyerDevKey != null) {

                                ConfigRequest.this.activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                    }

                                });
                            } else {
                                Logger.logInfo("Platform = ","appsFlyerDevKey为空，没有传，找平台看下");
                            }

						}

						JSONObject tyrantdbObj = data.optJSONObject("tyrantdb");
                        if (tyrantdbObj != null) {

                            // The values are stored in config before the UI-thread post, and the
                            // posted task reads them from config when it runs.
                            config.tapDbAppId = tyrantdbObj.optString("appId");
                            config.tapDbChannel = tyrantdbObj.optString("channel");
                            config.tapDbDebug = tyrantdbObj.optBoolean("tapdbDebug");


                            if(config.tapDbAppId != null && config.tapDbChannel != null)
                            {
                                ConfigRequest.this.activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // 初始化TapDB
                                        com.b.a.b.a(ConfigRequest.this.activity,config.tapDbAppId, config.tapDbChannel, null, false);
                                    }

                                });
                            }
                            else
                            {
                                Logger.logInfo("Platform = ","tapDBAppId为空，没有传，找平台看下");
                            }
                        }


                        JSONObject google = data.optJSONObject("google");
						if(google != null)
						{
                            config.googleBase64 = google.optString("base64");

                            ConfigRequest.this.activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }

                            });

						}

						config.payCloseType = data.optInt("payCloseType");

						JSONObject share = data.optJSONObject("share");
                        if (share != null) {

                            config.shareLink = share.optString("link");
                        }

                        // The fortumo, upay and bluepay sections update their fields only when
                        // their object is present. Otherwise the old values stay.
                        JSONObject fortumo = data.optJSONObject("fortumo");
                        if (fortumo != null) {

                            config.fortumoServiceId = fortumo.optString("serviceId");
                            config.fortumoInAppSecret = fortumo.optString("inAppSecret");
                        }

                        JSONObject upay = data.optJSONObject("upay");
                        if (upay != null) {
                            config.upayAppKey = upay.optString("appKey");
                            config.upaySecret = upay.optString("secret");
                            config.upayChannelKey = upay.optString("channelKey");
                            config.upayBuildDate = upay.optString("buildDate");

                        }


                        JSONObject bluepay = data.optJSONObject("bluepay");
                        if (bluepay != null) {
                            config.bluepaySecret = bluepay.optString("secret");
                            config.bluepayProductId = bluepay.optString("productId");
                        }

                        // This is set after the fields above but before debug is parsed below, so
                        // a reader that checks loaded first may still see the previous debug
                        // value.
                        config.loaded = true;

						// A login requested before the config arrived is started here on the UI
						// thread. The flag is cleared at once on this worker thread, before the
						// posted start has run.
						if (GBSDKState.getInstance().pendingLogin) {
                            ConfigRequest.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginManager.getInstance().start();
                                }
                            });
                            GBSDKState.getInstance().pendingLogin = false;
						}

                        config.debug = data.optBoolean("debug");
                        if (config.debug) {
                            // The saved user comes from preferences, not from GBSDKState.user.
                            // Logging is turned on when that uid matches a test user, ignoring
                            // case, so "ab12" matches "AB12". Nothing here turns logging off again
                            // when a later reply has debug false.
                            GBSDKUserModel user = PreferenceStorage.loadUser(ConfigRequest.this.activity);

                            if (user != null && user.uid != null) {
                                for (String uid : config.testUsers) {
                                    if (uid.equalsIgnoreCase(user.uid)) {
                                        Logger.setLogging(true, "GBSDK-CN");
                                        break;
                                    }
                                }
                            }
                        }
                    }
					else{
					    Logger.logInfo("GBHttpConfigRequest", "config请求到了错误信息了");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted to the UI thread because this code runs on the worker
					// thread.
					ConfigRequest.this.activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							ToastUtils.showToast(ConfigRequest.this.activity, "连接服务器失败...");
						}
					});

					//3秒后重新请求config参数
                    scheduleRetry();

				}

			}

		});
		thread.start();

	}

    /**
     * The Handler is created inside a UI-thread task so that it binds to the main Looper; new
     * Handler() on the worker thread would throw for lack of a Looper. After 3000 ms, fetchConfig
     * starts a fresh worker thread.
     */
    private void scheduleRetry() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchConfig();
                    }
                }, 3000);
            }
        });
    }

	/**
	 * Each call replaces the stored Activity, so a fetch that is still running posts to the newest
	 * one.
	 */
	public void load(Activity activity) {
		this.activity = activity;
		fetchConfig();
	}

}
