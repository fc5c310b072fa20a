/*
 * Runs a WeChat payment for a web page and reports back to that page by script. pay stores the
 * page's WebView and callback script, registers the app id from resources, fills the shared
 * request from the JSON and sends it. WeChat's result activity then calls init, which shows the
 * result layout and hands its intent to the api, which calls onResp. onResp maps the error code to
 * text, shows a toast for anything but success, runs the stored script in the WebView and finishes
 * the result activity. All this state lives in the singleton, so pay must come before init.
 */
package com.dorsator.sdk.wxapi;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorsator.sdk.R;
import com.dorsator.sdk.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatPayHelper 
{
	private static String tag = "GBWXPay";
	private static WeChatPayHelper instance;
	
	private IWXAPI api;
	private String appId = "mWXAppId";
	
	/**
	 * One request object is reused across pay calls; each call overwrites its fields, and a null
	 * payJson sends whatever the previous call set.
	 */
	private PayReq payReq= new PayReq();
	
	private Activity activity;
	private WebView webView;
	private String callbackJs;
	
	
	public static synchronized WeChatPayHelper getInstance() {
		if (instance == null) {
			instance = new WeChatPayHelper();
		}
		return instance;
	}

	private WeChatPayHelper() {}

	
	/**
	 * Runs the page's callback script in the stored WebView; a null or empty callbackJs is
	 * skipped.
	 */
	private void invokeCallback()
	{
		 Log.i(tag, "onBuyFinish =" + callbackJs);
			
		if(callbackJs != null && !callbackJs.equals(""))
		{
			webView.loadUrl("javascript:" + callbackJs);
		}
	}
	
	/**
	 * overridePendingTransition has to follow finish directly to replace the closing animation
	 * with a fade.
	 */
	private void closePage(Activity activity) {
		Logger.logInfo(tag, "关闭页面");
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Runs in WeChat's result activity, which must implement IWXAPIEventHandler. It uses whatever
	 * appId holds, which is the resource id once pay has run.
	 */
	public void init(Activity activity) {
		
		activity.setContentView(R.layout.gb_wx_pay_result);
		api = WXAPIFactory.createWXAPI(activity, appId);

		api.handleIntent(activity.getIntent(), (IWXAPIEventHandler)activity);
	}
	
	
	public void onReq(Activity activity, BaseReq req) {
	}

	public void onResp(Activity activity, BaseResp resp) {
		
		String _content;
		// ERR_OK maps to "1" and shows no toast. Every other code shows its text, and unknown
		// codes show "0".
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			_content = "1";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			_content = "用户取消";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
			_content = "ERR_COMM";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
			_content = "发送失败";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			_content = "授权失败";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
			_content = "客户端不支持";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_BAN) {
			_content = "ERR_BAN";
		} else {
			_content = "0";
		}

		Logger.logInfo(tag, "_content = " + _content);
		
		
		
		if(!_content.equalsIgnoreCase("1"))
		{
			Toast.makeText(activity, _content, Toast.LENGTH_LONG).show();
		}
		
		// The callback script runs for every code and receives no result value; _content is only
		// shown and logged.
		invokeCallback();
		
		closePage(activity);
	
	}



	public void pay(WebView webView, String payJson, String callbackJs) {
		
    	this.webView = webView;
    	this.callbackJs = callbackJs;
    	
    	// The WebView's context must be an Activity, or this cast throws.
    	activity = (Activity)webView.getContext();
    	
    	// The api is created without an id and registered with the resource app id afterwards; the
    	// same id is copied into payReq.
    	api = WXAPIFactory.createWXAPI(activity, null);
    	appId = activity.getString(R.string.wx_app_id);
        api.registerApp(appId);
        
    	if(payJson!=null)
    	{
    		try {
    			// Missing keys become "" through optString; a parse
    			// error is only printed and the request is still sent.
    			JSONObject json = new JSONObject(payJson);
				payReq.appId = appId;
				payReq.partnerId = json.optString("partnerid");
				payReq.prepayId = json.optString("prepayid");
				payReq.packageValue = json.optString("package");
				payReq.nonceStr = json.optString("noncestr");
				payReq.timeStamp = json.optString("timestamp");
				payReq.sign = json.optString("sign");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	api.sendReq(payReq);
	}

}
