/*
 * Runs WeChat sign-in. init registers the app id from resources, and login2 stores the caller's
 * listener and sends an OAuth request to the WeChat app. WeChat's callback activity then calls
 * handleIntent, which routes the reply to onResp. On success, onResp exchanges the returned code
 * through TokenLoginRequest and reports to the stored listener on the UI thread. Cancel or denial
 * shows a toast and closes the web view instead. The singleton's api, appId and listener are
 * shared across these calls, so init must come first.
 */
package com.dorsator.sdk.wxapi;

import android.app.Activity;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.R;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.loading.LoadingDialog;
import com.dorsator.sdk.login.request.TokenLoginRequest;
import com.dorsator.sdk.model.GBSDKUserModel;
import com.dorsator.sdk.ui.webview.WebViewManager;
import com.dorsator.sdk.dialog.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WeChatLoginHelper {
	
	
	private static WeChatLoginHelper instance;
	private IWXAPI api;
	private String appId;
	private static String tag = "GBWXLogin";
	private Activity activity;
	private GBSDKListener listener;
	
	
	
	public static synchronized WeChatLoginHelper getInstance() {
		if (instance == null) {
			instance = new WeChatLoginHelper();
		}
		return instance;
	}

	/**
	 * Must run before login2, which uses api, and before handleIntent, which reuses the appId read
	 * here.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		appId = activity.getString(R.string.wx_app_id);
		api = WXAPIFactory.createWXAPI(this.activity, appId);
		api.registerApp(appId);
	}

	/**
	 * 将handleIntent方法中的intent转给IWXAPI
	 * 
	 * @param activity
	 *            实现IWXAPIEventHandler接口的实例
	 */
	public void handleIntent(Activity activity) {
		// Builds a fresh api from the stored appId with false as the third argument and hands the
		// activity's intent to it. The activity must implement IWXAPIEventHandler; a failed cast
		// or handling error is only printed.
		api = WXAPIFactory.createWXAPI(activity, appId, false);	
		try {
			api.handleIntent(activity.getIntent(), (IWXAPIEventHandler) activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login2(final Activity activity, GBSDKListener listener) {
	
		this.listener = listener;
		
		// Without the WeChat app only a log line is written, and the stored listener gets no
		// callback.
		if (!api.isWXAppInstalled()) {
			Logger.logInfo(tag, "您还未安装微信客户端");
		} else {
			Logger.logInfo(tag, "安装了微信客户端");
			// send oauth request
			SendAuth.Req req = new SendAuth.Req();
			// Requests user-info scope. The state value is not checked when the reply comes back
			// in onResp.
			req.scope = "snsapi_userinfo";
			req.state = "gb_wx_login";
			api.sendReq(req);
		}
	}

	public void onReq(Activity activity, BaseReq req) {
	}

	public void onResp(final Activity activity, BaseResp resp) {

		Logger.logInfo(tag, "错误码 : " + resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// success
			String code = ((SendAuth.Resp) resp).code;		
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", code);
			TokenLoginRequest request = new TokenLoginRequest();
			request.tokenLogin(activity, map, new GBSDKListener() {
				
				@Override
				public void login(final boolean success, final String message, final GBSDKUserModel user) {
					super.login(success, message, user);
					
					// The token request calls back on a worker thread, so the result, loading
					// dismissal and failure toast are posted to the UI thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							listener.login(success, message, user, false);
							LoadingDialog.dismiss();
							
							if (!success) {
								ToastUtils.showToast(activity, message);
							}
						}
					});
				}
			});
	      
			break;
		// Cancel and denial each show a toast and close the web view. The listener gets no
		// callback in these cases or in the default branch.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// cancel
			ToastUtils.showToast(activity, "用户取消");
			WebViewManager.getInstance().close();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// deny
			ToastUtils.showToast(activity, "授权被拒绝");
			WebViewManager.getInstance().close();
			break;
		default:
			break;
		}

		// The callback activity is finished in every branch, including ERR_OK before the token
		// request has answered.
		activity.finish();
	}

}
