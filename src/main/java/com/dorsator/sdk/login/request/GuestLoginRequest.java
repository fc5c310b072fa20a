/*
 * Requests a guest sign-in on a background thread without parameters of its own and reports the
 * parsed user to the listener.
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

public class GuestLoginRequest {


	public void guestLogin(final Context context, final GBSDKListener listener)
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
	
				// The map stays empty, so the request sends no query parameters of its own.
				HashMap<String, String> params = new HashMap<String, String>();
				
				String paramsString = RequestUtils.buildQueryString(params);
    			LoginResult result = new LoginResult();
        		try{
        			String jsonString = RequestUtils.getWithSession(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.guestLoginApi), paramsString, true, context);
        			JSONObject jsonObject = new JSONObject(jsonString);
        			
        			String code = jsonObject.optString("code");
        			String message = jsonObject.optString("message");
        			if(message != null && message.length() > 0)
        			{
        				result.message = message;
        			}
        			
        			// Code "1" (case-insensitive) marks success and parses data into a user tagged
        			// "Guest"; any other code keeps only the server message.
        			if(code != null && code.equalsIgnoreCase("1"))
        			{
        				JSONObject json = jsonObject.optJSONObject("data");
        				result.parseUser(json, "Guest");
        				result.success = true;
        			}
        			
        			Logger.logInfo("jsonString = ", jsonString);
    			}
    			catch(Exception exception){
    				// Any network or parse exception reports failure, and the listener is still
    				// reached.
    				exception.printStackTrace();
    				result.success = false;
    			}
        		
        		// This uses the four-argument login callback with false as the last value, unlike
        		// account sign-in and register. It runs on the worker thread, and the listener
        		// must not be null.
        		listener.login(result.success, result.message, result.user, false);
			
			}
		}).start();
	}
}
