/*
 * Fetches the in-game menu and tip entries on a background thread and stores them in the shared
 * MenuConfig of GBSDKState. There is no callback: the results are visible only through that shared
 * object. Any error is printed and dropped, without a retry.
 */
package com.dorsator.sdk.network.request;

import android.graphics.Rect;

import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.MenuConfig;
import com.dorsator.sdk.model.UrlEntry;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;
import com.dorsator.sdk.log.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuRequest {

	/** 获取菜单 */
	public void requestMenu(final HashMap<String,String> params) {
		
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				String urlParams = RequestUtils.buildQueryString(params);
				String jsonString = "";
				try {
                    String url = ApiEndpoints.buildUrl(GBSDKState.getInstance().usePrimaryHost, ApiEndpoints.serviceInitApi);
					jsonString = RequestUtils.get(url,urlParams);
					JSONObject json = new JSONObject(jsonString);
					
					String codeString = json.optString("code");
					if(codeString!=null&&codeString.equalsIgnoreCase("1")){
						JSONObject data = json.optJSONObject("data");
                        // A success reply without data ends quietly and leaves the menu config
                        // unchanged.
                        if (data == null) {
                            return;
                        }
						final MenuConfig config = GBSDKState.getInstance().menuConfig;
						
						// These calls use get and Integer.parseInt, so the reply must have "view"
						// and a four-entry "margin" of numeric strings. If any of them is missing
						// or not numeric, the exception ends the parse before show, menu and tips
						// are read. Example: ["0","0","0","12"] gives Rect(0,0,0,12).
						JSONObject view = data.getJSONObject("view");
						
						JSONArray margin = view.getJSONArray("margin");
						int margin1 = Integer.parseInt(margin.getString(0));
						int margin2 = Integer.parseInt(margin.getString(1));
						int margin3 = Integer.parseInt(margin.getString(2));
						int margin4 = Integer.parseInt(margin.getString(3));
						config.margin = new Rect(margin1,margin2,margin3,margin4);
						
						config.show = data.optBoolean("show");
						
						JSONArray menu = data.optJSONArray("menu");
						// Entries are added to the existing list, which is not cleared here, so
						// each successful call adds to what earlier calls stored. The loop also
						// needs the "menu" array: without it, the call on a null array throws and
						// the catch ends the parse.
						for(int i=0;i<menu.length();i++){
							JSONObject obj = menu.getJSONObject(i);
							UrlEntry entry = new UrlEntry();
                            entry.key = obj.optString("key");
                            entry.title = obj.optString("title");
                            entry.icon = obj.optString("icon");
                            entry.href = obj.optString("href");
                            entry.time = obj.optString("time");
                            entry.langs = obj.optString("langs");
                            entry.tmsEffect = obj.optString("tms_effect");
                            entry.tmsExpire = obj.optString("tms_expire");
							config.menu.add(entry);
						}
						
						JSONArray tips = data.optJSONArray("tips");
						// Only key, href and time are copied for tips. The same rule holds for the
						// "tips" array, and if the tips part fails, the menu entries have already
						// been added.
						for(int i=0;i<tips.length();i++){
							JSONObject obj = tips.getJSONObject(i);
							UrlEntry entry = new UrlEntry();
							entry.key = obj.optString("key");
							entry.href = obj.optString("href");
							entry.time = obj.optString("time");
							config.tips.add(entry);
						}
					}
					
					// The response is logged only when nothing above threw.
					Logger.logInfo("jsonString = ", jsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		thread.start();
	}

}
