package com.dorsator.sdk.ui.webview.jsjava;

import android.webkit.WebView;

import org.json.JSONArray;

import java.lang.ref.WeakReference;

/**
 * A page callback handed to a bridge method; invoke calls it back in the page it came from.
 */
public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String jsName;
    private final int index;

    public JsCallback(WebView view, String jsName, int index) {
        this.webViewRef = new WeakReference<>(view);
        this.jsName = jsName;
        this.index = index;
    }

    /** Runs on the UI thread; fails once the WebView is gone or closed. */
    public void invoke(Object... args) throws JsCallbackException {
        WebView view = webViewRef.get();
        if (view == null || !view.isAttachedToWindow()) {
            throw new JsCallbackException("the WebView of " + jsName + " callback " + index + " is gone");
        }
        JSONArray values = new JSONArray();
        for (Object arg : args) {
            values.put(arg);
        }
        view.loadUrl("javascript:" + jsName + ".callback(" + index + "," + values + ");");
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
