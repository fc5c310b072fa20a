/*
 * Base class for the Robolectric tests. Before each test it resets the platform server, clears the
 * SDK's singletons and static login state, and launches a new AppActivity. await and settle run
 * the main looper while worker threads and the server answer, and click gets past the click
 * debounce. initSDK, openPanel and loginAsGuest build on one another, so a test can start at any
 * of those points. callPage reaches the page bridge through the web view's chrome client.
 */
package org.cocos2dx.lua;

import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dorsator.platform.PlatformServer;
import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.charge.ChargeManager;
import com.dorsator.sdk.loading.LoadingDialog;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.tracker.TrackerManager;
import com.dorsator.sdk.ui.login.LoginManager;
import com.dorsator.sdk.ui.webview.WebViewManager;
import com.dorsator.sdk.util.DebouncedClickListener;
import com.dorsator.sdk.wxapi.WeChatLoginHelper;
import com.dorsator.sdk.wxapi.WeChatPayHelper;

import org.cocos2dx.host.NativeSide;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host: the platform server stand-in, a fresh SDK and a launched AppActivity per test,
 * and the waits for the SDK's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    static final String APP_ID = "YOUR_APP_ID";
    static PlatformServer server;
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void launch() throws Exception {
        server = PlatformServer.start(APP_ID, "YOUR_APP_KEY");
        // reset runs before every test, so answers and records from an earlier test don't carry
        // over.
        server.reset();
        restart();
    }

    /** A fresh SDK and AppActivity, as after the app's process restarts; stored data stays. */
    void restart() throws Exception {
        // In each listed class, every field whose type is that class itself is set to null. Other
        // fields, and stored preferences, keep their values.
        for (Class<?> singleton : new Class<?>[]{GBSDKState.class, GBSDK.class, LoginManager.class, WebViewManager.class,
                ChargeManager.class, TrackerManager.class, WeChatLoginHelper.class, WeChatPayHelper.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    setStatic(singleton, field.getName(), null);
                }
            }
        }
        // SDKPlatform's login flags and session values are not self-typed fields, so they are
        // reset by name.
        setStatic(SDKPlatform.class, "s_isInited", false);
        setStatic(SDKPlatform.class, "s_isLogined", false);
        setStatic(SDKPlatform.class, "_uid", null);
        setStatic(SDKPlatform.class, "_token", null);
        setStatic(LoadingDialog.class, "dialog", null);
        NativeSide.events.clear();
        com.b.a.b.calls.clear();
        // setup takes the activity through create, start and resume, so each test begins with a
        // resumed activity.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows private fields to be written, and the null target means the field
        // has to be static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, its clock going on at the pace of real time, until the condition holds,
     * while worker threads and the server answer.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 400 rounds, each with 25 ms of looper time and a 25 ms sleep. That
        // adds up to about 10 s on the main clock, and at least 10 s of real time, before the test
        // fails.
        for (int i = 0; i < 400; i++) {
            // Moving the paused looper's clock forward runs delayed posts, such as TaskScheduler
            // tasks, once they come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives worker threads and the server time to answer, because the
            // looper clock does not move them.
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending requests finish, for checks that something did not happen. */
    static void settle() throws InterruptedException {
        // Twelve rounds of 25 ms make about 300 ms, with no condition to wait for.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void click(View view) throws Exception {
        // Clearing lastClickTime keeps the debounce from swallowing clicks made in quick
        // succession.
        setStatic(DebouncedClickListener.class, "lastClickTime", 0L);
        view.performClick();
    }

    void click(int id) throws Exception {
        click(activity.findViewById(id));
    }

    List<String> events() {
        return new ArrayList<>(NativeSide.events);
    }

    List<String> statsActions() {
        List<String> actions = new ArrayList<>();
        for (Object q : server.stats.toArray()) {
            actions.add(((java.util.Map<?, ?>) q).get("action").toString());
        }
        return actions;
    }

    void initSDK() throws Exception {
        SDKPlatform.initSDK();
        await(() -> GBSDKState.getInstance().gameConfig.loaded);
    }

    /** initSDK and loginIn, until the login panel shows. */
    void openPanel() throws Exception {
        initSDK();
        SDKPlatform.loginIn();
        await(() -> activity.findViewById(R.id.gb_login_main_id) != null);
    }

    /** openPanel, then the panel's Guest button, until kLoginSuccess reaches the game. */
    void loginAsGuest() throws Exception {
        openPanel();
        click(R.id.gb_login_id1_btn);
        // Event codes are compared as decimal strings, the form that NativeSide.events holds.
        await(() -> events().contains(SDKEventCode.kLoginSuccess + ""));
    }

    boolean signedOut() {
        // A finished logout shows up as a request whose path ends in sign-out.api.
        return server.requests.stream().anyMatch(q -> q.get("path").endsWith("sign-out.api"));
    }

    /** A page call through the bridge, as the injected script makes it; returns the prompt's answer. */
    static JSONObject callPage(WebView webView, String method, Object... args) throws Exception {
        JSONArray types = new JSONArray();
        JSONArray values = new JSONArray();
        for (Object arg : args) {
            // An Integer argument stands for a page function and its value is the callback index.
            // A JSONObject is typed as an object, and anything else is typed as a string.
            boolean function = arg instanceof Integer;
            types.put(function ? "function" : arg instanceof JSONObject ? "object" : "string");
            values.put(arg);
        }
        String message = new JSONObject().put("method", method).put("types", types).put("args", values).toString();
        // The result's handler does nothing; the answer is read back with getStringResult after
        // onJsPrompt has run.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "", message, "", result);
        return new JSONObject(result.getStringResult());
    }
}
