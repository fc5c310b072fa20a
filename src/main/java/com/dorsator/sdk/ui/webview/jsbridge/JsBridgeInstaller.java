package com.dorsator.sdk.ui.webview.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.dorsator.sdk.util.PreferenceStorage;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Carries the login session into the web view: keeps the cookies a sign-in response sets and hands
 * them to the web view's cookie store for the page it opens.
 */
public class JsBridgeInstaller {
    private static JsBridgeInstaller instance;

    public static synchronized JsBridgeInstaller getInstance() {
        if (instance == null) {
            instance = new JsBridgeInstaller();
        }
        return instance;
    }

    public void install(Context context, URLConnection connection) {
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                PreferenceStorage.saveCookies(context, header.getValue());
            }
        }
    }

    public void install(Activity activity, String url) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String cookie : PreferenceStorage.loadCookies(activity)) {
            manager.setCookie(url, cookie);
        }
        manager.flush();
    }
}
