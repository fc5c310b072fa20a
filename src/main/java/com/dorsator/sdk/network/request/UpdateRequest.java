/*
 * Checks the server for a newer game version and offers the download link in a dialog. checkUpdate
 * stores the Activity and sends the request on a new thread. When the reported version is higher
 * than GBSDKState.gameVersion, the worker saves the download URL in a field and posts a dialog to
 * the UI thread. The dialog's result comes back through the listener field, and a positive button
 * makes openDownload open that URL with an ACTION_VIEW intent.
 */
package com.dorsator.sdk.network.request;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.dialog.DialogUtils;
import com.dorsator.sdk.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 更新 */
public class UpdateRequest {

	private Activity activity;
	/**
	 * Written by the worker thread before the dialog is posted, and read later by openDownload on
	 * the UI thread. It holds the URL of the most recent update found.
	 */
	private String downloadUrl;
	public void openDownload() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// 调用系统浏览器
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uri.parse does not check its input, so an empty download value still builds the
				// intent. startActivity throws if no app handles the intent.
				Uri url = Uri.parse(downloadUrl);
				intent.setData(url);
				activity.startActivity(intent);
			}
		});
	}
	
	/** Compares dot-separated versions part by part as numbers; missing or unparsable parts count as 0. */
	private static int compareVersions(String version, String other) {
		String[] parts = version.split("\\.");
		String[] otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			int part = i < parts.length ? NumberUtils.parseIntOrDefault(parts[i], 0) : 0;
			int otherPart = i < otherParts.length ? NumberUtils.parseIntOrDefault(otherParts[i], 0) : 0;
			if (part != otherPart) {
				// Only the sign of the result matters. Example: "1.2" vs "1.10" compares 2 with 10
				// and returns a negative value, while "1.0" vs "1" returns 0.
				return part - otherPart;
			}
		}
		return 0;
	}

	private GBSDKListener listener = new GBSDKListener(){
		@Override
		public void message(int code) {
			super.message(code);
			Logger.logInfo("GBHttpUpdateRequest",""+code);
			// Only the positive button opens the download. Other values are just logged.
			if(code==DialogInterface.BUTTON_POSITIVE){
				openDownload();
			}
		}
	};
	
	
	public void checkUpdate(Activity activity) {
		// Replaces the Activity used for the dialog and for openDownload.
		this.activity = activity;
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				String urlParams = RequestUtils.buildQueryString(params);
				String jsonString = "";
				try {
                    String url = ApiEndpoints.buildUrl(GBSDKState.getInstance().usePrimaryHost, ApiEndpoints.serviceUpdatesApi);
					jsonString = RequestUtils.get(url,urlParams);
					JSONObject json = new JSONObject(jsonString);
					
					String codeString = json.optString("code");
					if(codeString!=null&&codeString.equalsIgnoreCase("1")){
						JSONObject data = json.optJSONObject("data");
						if(data!=null){
							String version = data.optString("version");
							
							// Compared part by part as numbers. Example: "10.0" vs "9.5" is greater,
							// so the prompt shows. Equal or smaller versions do nothing.
							if(compareVersions(version, GBSDKState.getInstance().gameVersion)>0){
								downloadUrl = data.optString("download");
								
								// Only force "1" (an alert with ok and later) or force "2" (a
								// message dialog with ok) shows anything. Any other value,
								// including a missing one, leaves the update silent.
								final String force = data.optString("force");
								JSONObject text = data.optJSONObject("text");
								// The reply must include a "text" object. Without it, the
								// exception ends in the catch and no dialog appears.
								final String hint = text.optString("hint");
								final String download = text.optString("download");
								final String ok = text.optString("ok");
								final String later = text.optString("later");
								final String ignore = text.optString("ignore");
								
								activity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(force!=null&&force.equals("1")){
											DialogUtils.showAlert(activity, hint, download, ok, later, listener);
										}
										else if(force!=null&&force.equals("2")){
											DialogUtils.showMessageDialog(activity, hint, download, ok, true, listener);
										}
									}
								});
							}
						}
					}
					
					
					
					// The response is logged only when no exception occurred above.
					Logger.logInfo("jsonString = ", jsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		thread.start();
	}

}
