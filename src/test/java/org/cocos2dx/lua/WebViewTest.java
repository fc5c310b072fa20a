/*
 * Drives the SDK web view the way a page would: it opens the view through GBSDK or SDKPlatform,
 * calls bridge methods with callPage, feeds shadowed client callbacks and activity results, and
 * checks the javascript: URLs the SDK loads back, the events the game receives and what the server
 * recorded. webView() looks the view up by id, so null means the SDK has removed it. Robolectric's
 * WebView does not load or run pages, so the pay tests fetch the pay page themselves and pass its
 * payResult report into the bridge.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dorsator.platform.PlatformServer;
import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.ui.webview.jsjava.GBFloat;
import com.dorsator.sdk.ui.webview.jsjava.JsCallback;
import com.talsavel.Uma.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK web view, its JS bridge and the pages behind it, played as the page would. */
public class WebViewTest extends GameHost {

    private WebView webView() {
        return activity.findViewById(R.id.gb_webview);
    }

    private void buy() throws Exception {
        // The product is given as JSON text with Product_Id and EXT, and the SDK loads the pay
        // page for it.
        SDKPlatform.payForProduct("{\"Product_Id\":\"gold_60\",\"EXT\":\"ext-1\"}");
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(server.host + "/sdk/pay.html?"));
    }

    /** What the pay page's script reports. */
    private String pageReport() throws Exception {
        // Downloads the same URL the web view was told to load, to read the script's report.
        String html = new String(new URL(shadowOf(webView()).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The greedy group takes everything between payResult(' and the last ') on the page.
        Matcher report = Pattern.compile("payResult\\('(.*)'\\)").matcher(html);
        assertTrue(html, report.find());
        return report.group(1);
    }

    @Test
    public void payForProductReportsThePagesResultOrACancel() throws Exception {
        loginAsGuest();
        server.paid = true;
        buy();
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("productId=gold_60"));
        // The page's report goes to the bridge unchanged; code 200 means the bridge method ran.
        assertEquals(200, callPage(webView(), "payResult", pageReport()).getInt("code"));
        await(() -> events().contains(SDKEventCode.kPaySuccess + ""));
        click(R.id.btn_webview_close);

        // The server reports the order as unpaid (status 0), so closing the view must end the
        // payment as a failure.
        server.paid = false;
        buy();
        assertEquals(0, new JSONObject(pageReport()).getInt("status"));
        click(R.id.btn_webview_close);
        await(() -> events().contains(SDKEventCode.kPayFail + ""));
        assertNull(webView());
        // kPayFail must reach the game exactly once, not once per close path.
        assertEquals(1, events().stream().filter(e -> e.equals(SDKEventCode.kPayFail + "")).count());
    }

    @Test
    public void showWebViewButtonsNavigateAndClose() throws Exception {
        GBSDK.getInstance().showWebView(activity, server.host + "/sdk/user.html");
        WebView page = webView();
        // Two history entries give back and forward somewhere to go; each button then calls its
        // WebView method exactly once.
        shadowOf(page).pushEntryToHistory(server.host + "/sdk/user.html");
        shadowOf(page).pushEntryToHistory(server.host + "/sdk/feedback.html");
        click(R.id.btn_webview_back);
        click(R.id.btn_webview_forward);
        click(R.id.btn_webview_refresh);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        assertEquals(1, shadowOf(page).getReloadInvocations());

        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, server.host + "/sdk/user.html");
        ImageButton back = activity.findViewById(R.id.btn_webview_back);
        // The back button's image is switched in onPageFinished according to canGoBack.
        assertEquals(R.drawable.gb_web_left_ffffff, shadowOf(back.getDrawable()).getCreatedFromResId());

        click(R.id.btn_webview_close);
        // Closing removes the whole container, not just the web view.
        assertNull(activity.findViewById(R.id.gb_webview_id));
    }

    @Test
    public void pageUploadsAPickedFileAndGetsTheAnswer() throws Exception {
        initSDK();
        GBSDK.getInstance().showWebView(activity, server.host + "/sdk/feedback.html");
        // upload takes the form fields and callback id 0, then opens a picker with
        // ACTION_GET_CONTENT.
        callPage(webView(), "upload", new JSONObject().put("topic", "bug").put("note", "无法登录"), 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        Uri picked = Uri.parse("content://media.documents/files/report.txt");
        // Gives the picked URI content the SDK can read: eight bytes of text.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream("it broke".getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The result returns to the page as a call to GBFloat.callback with the same id, 0.
        await(() -> shadowOf(webView()).getLastLoadedUrl().startsWith("javascript:GBFloat.callback(0,"));

        PlatformServer.Upload upload = server.uploads.get(0);
        assertEquals("report.txt", upload.fileName);
        assertEquals("text/plain", upload.contentType);
        assertEquals("it broke", new String(upload.data, StandardCharsets.UTF_8));
        assertEquals("bug", upload.fields.get("topic"));
        // A non-ASCII field value must survive the multipart body unchanged.
        assertEquals("无法登录", upload.fields.get("note"));
        // The arguments are the HTTP status as a string and the server's body with its double
        // quotes turned to single ones; size 8 is the length of "it broke".
        assertEquals("javascript:GBFloat.callback(0,[\"200\",\"{'code':'1','message':'ok','data':{'fileName':'report.txt','size':8}}\"]);",
                shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void weChatPayRunsThePagesCallbackAndCloses() throws Exception {
        loginAsGuest();
        buy();
        // wxPay receives the order and the script to run on success; WeChat's answer then arrives
        // at WXPayEntryActivity, where errCode 0 means paid.
        callPage(webView(), "wxPay", "{\"partnerid\":\"p1\",\"prepayid\":\"wx-prepay-1\"}", "paid()");
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        weChat.onResp(resp);
        assertEquals("javascript:paid()", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(weChat.isFinishing());
    }

    @Test
    public void bridgeExposesItsMethodsAndReportsErrors() throws Exception {
        GBSDK.getInstance().showWebView(activity, server.host + "/sdk/user.html");
        WebView page = webView();
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // At progress 100 the SDK injects its bridge script, and it declines the WebView's own
        // file chooser by returning false.
        assertFalse(shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, null));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:(function(b,n)"));
        // The script closes with the object name GBFloat and its one method, upload.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("})(\"GBFloat\",[\"upload\"]);"));

        JSONObject unknown = callPage(page, "share", "x");
        assertEquals(500, unknown.getInt("code"));
        assertEquals("no method share in GBFloat", unknown.getString("result"));
        // A method that does not exist and an upload argument that is not JSON both give code 500.
        assertEquals(500, callPage(page, "upload", "x").getInt("code"));

        callPage(page, "upload", new JSONObject(), 3);
        GBFloat.uploadCallback.invoke(200);
        // The callback is held in the static GBFloat.uploadCallback; a number is passed unquoted,
        // unlike the quoted "200" in the upload test.
        assertEquals("javascript:GBFloat.callback(3,[200]);", shadowOf(page).getLastLoadedUrl());
        click(R.id.btn_webview_close);
        try {
            GBFloat.uploadCallback.invoke(200);
            fail("the closed page's callback ran");
        } catch (JsCallback.JsCallbackException expected) {
            assertFalse(page.isAttachedToWindow());
        }
    }

    @Test
    public void loginSessionCookiesReachTheWebView() throws Exception {
        loginAsGuest();
        String url = server.host + "/sdk/user.html";
        GBSDK.getInstance().showWebView(activity, url);
        // The session cookie set at guest login is copied into CookieManager for the page's URL,
        // and its value is the SDK's current token.
        assertEquals("GBSESSION=" + SDKPlatform.getToken(), CookieManager.getInstance().getCookie(url));
    }
}
