package com.dorsator.sdk.ui.webview.jsjava;

import android.webkit.WebView;

import com.dorsator.sdk.charge.ChargeManager;
import com.dorsator.sdk.wxapi.WeChatPayHelper;

/**
 * Bridge of the pay page, window.GBSDK in the page.
 */
public class GBCharge {

    /** Page call with the pay result, {"status":1,"message":...} when paid. */
    public static void payResult(WebView webView, String result) {
        ChargeManager.getInstance().onChargeResult(result);
    }

    /** Page call: pays with WeChat; callbackJs runs in the page once WeChat answers. */
    public static void wxPay(WebView webView, String payJson, String callbackJs) {
        WeChatPayHelper.getInstance().pay(webView, payJson, callbackJs);
    }
}
