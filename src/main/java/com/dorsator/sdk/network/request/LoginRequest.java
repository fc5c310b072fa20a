/*
 * Sends a login request on a background thread and reports the outcome to a GBSDKListener. The
 * caller's parameters are signed through RequestUtils and sent to the statsApi path. A reply with
 * code "1" is turned into a user by LoginResult.parseUser. listener.login is called once per
 * request, on the worker thread, whether the request worked or failed.
 */
package com.dorsator.sdk.network.request;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.LoginResult;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;
import com.dorsator.sdk.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/** 登录请求 */
public class LoginRequest {

	public void requestLogin(final HashMap<String, String> params, final GBSDKListener listener) {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String urlParams = RequestUtils.buildQueryString(params);
				String jsonString = "";
				final LoginResult result = new LoginResult();
				try {
					String url = ApiEndpoints.buildUrl(GBSDKState.getInstance().usePrimaryHost, ApiEndpoints.statsApi);
					jsonString = RequestUtils.get(url,urlParams);
					
					JSONObject json = new JSONObject(jsonString);
					
					String codeString = json.optString("code");
					String messageString = json.optString("message");
					// A non-empty server message is kept whatever the code, so the listener
					// receives it on failures too.
					if(messageString!=null&&messageString.length() > 0){
						result.message = messageString;
					}
					
					if(codeString!=null&&codeString.equalsIgnoreCase("1")){
						
							
							JSONObject data = json.optJSONObject("data");
							result.parseUser(data, "GameBegin");
							// success is set only after parseUser returns, so a parse exception
							// leaves the result failed.
							result.success = true;
					}
					
					Logger.logInfo("jsonString = ", jsonString);
				} catch (Exception e) {
					e.printStackTrace();
					// This also covers failures of the GET and of the JSON parse, not only
					// parseUser.
					result.success = false;
				}
				
				// This call runs on the worker thread, so a listener that touches views must
				// switch to the UI thread itself.
				listener.login(result.success,result.message,result.user);
			}
			
		});
		thread.start();
	}

}
