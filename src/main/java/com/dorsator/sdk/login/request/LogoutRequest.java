/*
 * Asks the server to sign the user out on a background thread, then always signals the listener
 * with true.
 */
package com.dorsator.sdk.login.request;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LogoutRequest {

	
	public void logout(final HashMap<String, String> params, final GBSDKListener listener)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String paramsString = RequestUtils.buildQueryString(params);
        		
        		
        		try{
        			// Uses the plain get, without session or context, unlike most of the login
        			// requests.
        			String jsonString = RequestUtils.get(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.signOutApi), paramsString);
        			JSONObject jsonObject = new JSONObject(jsonString);
        			
        			String code = jsonObject.optString("code");
        			
        			// The server's code only affects logging; nothing here depends on whether
        			// logout succeeded.
        			if(code != null && code.equalsIgnoreCase("1"))
        			{
        				Logger.logInfo("GBHttpLogoutRequest", "Logout success");
        			}
        			
        			Logger.logInfo("jsonString = ", jsonString);
    			}
    			catch(Exception exception){
    				exception.printStackTrace();
    			}
        		
        		// This is reached after success, failure or an exception alike, so true means the
        		// attempt finished, not that the server accepted it. It runs on the worker thread.
        		if(listener != null)
        		{
        			listener.message(true);
        		}
        		
			}
		}).start();
		
	}
}
