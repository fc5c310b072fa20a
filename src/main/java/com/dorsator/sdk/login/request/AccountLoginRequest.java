/*
 * Signs in with account credentials on a new background thread and hands the parsed result to the
 * listener.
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

public class AccountLoginRequest {

	
	public void login(final Context context, 
			final HashMap<String, String> params, 
			final GBSDKListener listener) {
		
		// The listener is called on this worker thread, not the UI thread, so callers must post
		// any UI work themselves.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String paramsString = RequestUtils.buildQueryString(params);
    			LoginResult result = new LoginResult();
        		try{
        			String jsonString = RequestUtils.getWithSession(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.signInApi), paramsString, true, context);
        			JSONObject jsonObject = new JSONObject(jsonString);
        			
        			String code = jsonObject.optString("code");
        			String message = jsonObject.optString("message");
        			if(message != null && message.length() > 0)
        			{
        				result.message = message;
        			}
        			
        			// Only code "1" (case-insensitive) counts as success; then the data object is
        			// parsed into a user tagged "GameBegin". Any other code leaves success unset
        			// but still keeps the server message.
        			if(code != null && code.equalsIgnoreCase("1"))
        			{
        				JSONObject json = jsonObject.optJSONObject("data");
        				result.parseUser(json, "GameBegin");
        				result.success = true;
        			}
        			
        			Logger.logInfo("jsonString = ", jsonString);
    			}
    			catch(Exception exception){
    				// Network or JSON failures force success to false, and the listener is still
    				// called.
    				exception.printStackTrace();
    				result.success = false;
    			}
        		
        		// The listener is required here, because it is called without a null check.
        		listener.login(result.success, result.message, result.user);
			}
		}).start();
		
	}
	

}
