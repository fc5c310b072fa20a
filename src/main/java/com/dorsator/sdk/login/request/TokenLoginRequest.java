/*
 * Exchanges the caller's parameters, such as the WeChat authorization code built by
 * WeChatLoginHelper, for a signed-in user at the WeChat login endpoint, on a background thread.
 */
package com.dorsator.sdk.login.request;

import android.content.Context;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.LoginResult;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TokenLoginRequest {
	
	public void tokenLogin(final Context context, final HashMap<String, String> params, final GBSDKListener listener) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String paramsString = RequestUtils.buildQueryString(params);
				LoginResult result = new LoginResult();
				try{
					String jsonString = RequestUtils.getWithSession(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.weChatLoginApi), paramsString, true, context);
					JSONObject jsonObject = new JSONObject(jsonString);
					
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if(message != null && message.length() > 0)
					{
						result.message = message;
					}
					
					// Code "1" (case-insensitive) parses data into a user tagged "GameBegin";
					// otherwise only the message is kept.
					if(code != null && code.equalsIgnoreCase("1"))
					{
						JSONObject json = jsonObject.optJSONObject("data");
						result.parseUser(json, "GameBegin");
						result.success = true;
					}
					
					Logger.logInfo("jsonString = ", jsonString);
				}
				catch(Exception exception){
					// An exception reports failure, but the listener is still called.
					exception.printStackTrace();
					result.success = false;
				}
				
				// Called on the worker thread with the three-argument login; WeChatLoginHelper
				// overrides that overload and moves to the UI thread.
				listener.login(result.success, result.message, result.user);
			}
		}).start();
		
	}
	
	
}
