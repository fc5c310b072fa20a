/*
 * Signs in through the token endpoint on a background thread and reports only success and message;
 * no user data is parsed from the response.
 */
package com.dorsator.sdk.login.request;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.LoginResult;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class QuickLoginRequest {
	

	public void quickLogin(final HashMap<String, String> params, final GBSDKListener listener)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String paramsString = RequestUtils.buildQueryString(params);
    			LoginResult result = new LoginResult();
        		try{
        			// Plain get without session or context; the caller's params map is the whole
        			// query.
        			String jsonString = RequestUtils.get(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.signTokenApi), paramsString);
        			JSONObject jsonObject = new JSONObject(jsonString);
        			
        			String code = jsonObject.optString("code");
        			String message = jsonObject.optString("message");
        			if(message != null && message.length() > 0)
        			{
        				result.message = message;
        			}
        			
        			// Success needs code "1" (case-insensitive). The data object is never read, so
        			// result.user stays as LoginResult created it.
        			if(code != null && code.equalsIgnoreCase("1"))
        			{
        				result.success = true;
        			}
        			
        			Logger.logInfo("jsonString = ", jsonString);
    			}
    			catch(Exception exception){
    				exception.printStackTrace();
    				result.success = false;
    			}
        		
        		if(listener != null)
        		{
        			// The final true sets this path apart from guest and WeChat logins, which pass
        			// false. A null listener is skipped, and the call runs on the worker thread.
        			listener.login(result.success, result.message, result.user, true);
        		}
			}
		}).start();
	
	}
}
