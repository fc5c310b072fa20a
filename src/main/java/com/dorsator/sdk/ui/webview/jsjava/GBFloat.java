package com.dorsator.sdk.ui.webview.jsjava;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Default bridge of the SDK web view, window.GBFloat in the page.
 */
public class GBFloat {
    /** Answered with (status, response) once the picked file is uploaded. */
    public static JsCallback uploadCallback;
    /** Form fields sent along with the file. */
    public static Map<String, String> uploadParamMap;

    /** Page call: picks a file to upload to service-upload with the given form fields. */
    public static void upload(WebView webView, JSONObject params, JsCallback callback) {
        uploadCallback = callback;
        uploadParamMap = new HashMap<>();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                uploadParamMap.put(key, params.optString(key));
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) webView.getContext()).startActivityForResult(intent, RequestCodes.uploadRequestCode);
    }
}
