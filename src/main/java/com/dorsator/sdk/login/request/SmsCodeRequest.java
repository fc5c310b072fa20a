/*
 * Sends the caller's parameters to the forget-password endpoint on a background thread and passes
 * the server's message text to the listener.
 */
package com.dorsator.sdk.login.request;

import android.content.Context;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SmsCodeRequest {
	
	
	public void sendSmsCode(final Context context, final HashMap<String, String> params, final GBSDKListener listener)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
        		String paramsString = RequestUtils.buildQueryString(params);
				String message;
        		
        		try{
        			String jsonString = RequestUtils.getWithSession(ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.forgetPasswordEmailApi), paramsString, true, context);
        			JSONObject jsonObject = new JSONObject(jsonString);
        			
        			// No code is checked, so success and failure are told apart only by the
        			// message text. A response without "message" yields an empty string.
        			message = jsonObject.optString("message");
        			Logger.logInfo("jsonString = ", jsonString);
    			}
    			catch(Exception exception){
    				exception.printStackTrace();
    				// Any network or parse exception sends the literal "error" instead.
    				message = "error";
    			}
        		
        		// Called on the worker thread; the listener must be non-null.
        		listener.message(message);
			}
		}).start();
	}

}
