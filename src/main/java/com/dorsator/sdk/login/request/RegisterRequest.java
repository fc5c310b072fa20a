/*
 * Registers a new account on a background thread and reports the created user to the listener,
 * handling the response the same way as account sign-in.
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

public class RegisterRequest {
	
	
	public void register(final Context context, final HashMap<String, String> params, final GBSDKListener listener) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String paramsString = RequestUtils.buildQueryString(params);
    			LoginResult result = new LoginResult();
        		try{
        			// Session-aware get to the register endpoint; the context is passed through to
        			// it.
        			String jsonString = RequestUtils.getWithSession(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.registerApi), paramsString, true, context);
        			JSONObject jsonObject = new JSONObject(jsonString);
        			
        			String code = jsonObject.optString("code");
        			String message = jsonObject.optString("message");
        			if(message != null && message.length() > 0)
        			{
        				result.message = message;
        			}
        			
        			// Code "1" (case-insensitive) is success, and data becomes a user tagged
        			// "GameBegin". A failing code still passes on the server message.
        			if(code != null && code.equalsIgnoreCase("1"))
        			{
        				JSONObject json = jsonObject.optJSONObject("data");
        				result.parseUser(json, "GameBegin");
        				result.success = true;
        			}
        			
        			Logger.logInfo("jsonString = ", jsonString);
    			}
    			catch(Exception exception){
    				// An exception reports failure with whatever message was set before the throw.
    				exception.printStackTrace();
    				result.success = false;
    			}
        		
        		// Three-argument callback on the worker thread; the listener must be non-null.
        		listener.login(result.success, result.message, result.user);
			}
		}).start();
		
	}
}
