/*
 * Starts an in-app purchase by opening a payment web page, then reports its outcome to the
 * caller's listener at most once. purchase stores the activity and listener in the shared
 * singleton, and startCharge builds the page URL and opens it. The page's result arrives through
 * onChargeResult, while closing the page leads to onCancel. Each of these clears the listener
 * after reporting, so whichever comes first wins and the other does nothing.
 */
package com.dorsator.sdk.charge;

import android.app.Activity;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.loading.LoadingDialog;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;
import com.dorsator.sdk.tracker.TrackerManager;
import com.dorsator.sdk.ui.webview.WebViewManager;
import com.dorsator.sdk.ui.webview.jsjava.GBCharge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChargeManager {
	
	private static ChargeManager	instance;
	
    public static synchronized ChargeManager getInstance(){
        
        if(instance == null){
       
            instance = new ChargeManager();
        }
        return instance;
    }
    
    
    /**
     * Each purchase call overwrites these, so starting a second purchase before the first reports
     * replaces the first listener, and the first caller is never told.
     */
    private Activity activity;
    private GBSDKListener listener;
    
    private void startCharge(String productId, String callback){
    	
    	if(GBSDKState.getInstance().settings.showLoading)
		{
			LoadingDialog.show(activity);
		}
    	
    	// The query holds the signed-in uid and server id from global state, the product, a fixed
    	// quantity of 1 and the caller's callback string. It is appended to the pay page URL,
    	// which is chosen by debug mode.
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("uid", GBSDKState.getInstance().user.uid);
    	map.put("serverId", GBSDKState.getInstance().serverId);
    	map.put("productId", productId);
    	map.put("quantity", "1");
    	map.put("callback", callback);
    	String paramsString = RequestUtils.buildQueryString(map);
    	
    	String payUrl = ApiEndpoints.buildUrl(GBSDKState.getInstance().debugMode, ApiEndpoints.payHtmlPage);
    	String url = RequestUtils.appendQuery(payUrl, paramsString);
    	
    	WebViewManager.getInstance().open(activity, url, "GBSDK", GBCharge.class, new GBSDKListener() {
    		
    		@Override
    		public void message(boolean success) {
    			super.message(success);
    			
    			// Closing the page counts as a cancel only if onChargeResult has not reported yet;
    			// otherwise the listener is null and this does nothing.
    			onCancel();
    		}
    	});
    	
    	TrackerManager.getInstance().trackPurchaseClick(productId);
    }
    
	public void purchase(final Activity activity,
			final String productId,
			final String callback,
			final GBSDKListener listener) 
	{
		
		this.activity = activity;
		this.listener = listener;
		
		startCharge(productId, callback);
	}
	
	
	
	public void onChargeResult(String jsonString)
	{
		// A missing or unparsable body, or any status other than 1, reports failure, with "failed"
		// when no message is given. For example, {"status":1,"message":"ok"} reports (true, "ok").
		boolean success = false;
		String message = "failed";
		
		try{
			
			JSONObject jsonObject = new JSONObject(jsonString);
		
			message = jsonObject.optString("message", "failed");
			int status = jsonObject.optInt("status", 0);
			if(status == 1)
			{
				success = true;
			}
		}
		catch(Exception exception){
			
			exception.printStackTrace();
		}
		
		if(listener != null)
		{
			listener.purchase(success, message);
			listener = null;
		}
	}
	
	
	public void onCancel()
	{
		if(listener != null)
		{
			listener.purchase(false, "User Cancel");
			listener = null;
		}
	}
	
}
