/*
 * Calls SDKPlatform's static methods as the game does, and checks the effects at each boundary.
 * Those effects are events sent to the game through NativeSide, requests and stats recorded by the
 * server, toasts, dialogs and stored preferences. The config failure tests set the server's
 * configFailures and move the main clock in 500 ms steps so that the retry can run. Lifecycle
 * forwarding is checked on a controller that is built step by step, instead of GameHost's
 * ready-made activity.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.login.request.QuickLoginRequest;
import com.dorsator.sdk.R;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.GBSDKUserModel;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.util.PreferenceStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Lua bridge's calls, made as the game makes them. */
public class SDKPlatformTest extends GameHost {

    @Test
    public void initSDKFetchesConfigAndAnswersEveryCall() throws Exception {
        initSDK();
        // Each initSDK call answers the game with one "0" event, even when the config is already
        // loaded.
        await(() -> events().size() == 1);
        assertEquals(Arrays.asList("0"), events());
        assertEquals(server.loginList, GBSDKState.getInstance().gameConfig.loginList);
        assertTrue(com.b.a.b.calls.contains("init tdb-" + APP_ID + " TapTap"));

        SDKPlatform.initSDK();
        await(() -> events().size() == 2);
        assertEquals(Arrays.asList("0", "0"), events());

        // With viewMargin off, a restarted SDK's init shows no toast.
        server.viewMargin = false;
        restart();
        initSDK();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSDKRetriesConfigAfterAFailureWithAToast() throws Exception {
        // One failed config request shows the toast checked below and leaves the config unloaded.
        server.configFailures = 1;
        SDKPlatform.initSDK();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接服务器失败...", ShadowToast.getTextOfLatestToast());
        assertFalse(GBSDKState.getInstance().gameConfig.loaded);
        await(() -> {
            // Each round adds 500 ms on top of await's 25 ms, so a delayed retry comes due within
            // a few rounds.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
            return GBSDKState.getInstance().gameConfig.loaded;
        });
    }

    @Test
    public void loginInAsGuestStoresTheUserAndTellsTheGame() throws Exception {
        assertFalse(SDKPlatform.isLogined());
        loginAsGuest();
        GBSDKUserModel user = GBSDKState.getInstance().user;
        assertEquals(user.uid, SDKPlatform.getUserID());
        assertEquals(user.token, SDKPlatform.getToken());
        assertTrue(SDKPlatform.isLogined());
        assertTrue(GBSDK.getInstance().isLogined());
        // The same user, with the same uid, is also saved in preferences.
        assertEquals(user.uid, PreferenceStorage.loadUser(activity).uid);
        await(() -> activity.findViewById(R.id.gb_login_main_id) == null);
        TextView banner = activity.findViewById(R.id.gb_login_success_banner_text);
        // The banner text is the user name followed by " logged in".
        assertEquals(user.userName + " logged in", banner.getText().toString());
    }

    @Test
    public void loginInFailureTellsTheGame() throws Exception {
        openPanel();
        // Pointing fallbackHost at port 1 on the local host makes the guest login request fail to
        // connect. The finally block restores the host so that later steps reach the server.
        setStatic(ApiEndpoints.class, "fallbackHost", "http://127.0.0.1:1");
        try {
            click(R.id.gb_login_id1_btn);
            await(() -> events().contains(SDKEventCode.kLoginFail + ""));
        } finally {
            setStatic(ApiEndpoints.class, "fallbackHost", server.host);
        }
        assertFalse(SDKPlatform.isLogined());
    }

    @Test
    public void loginInBeforeTheConfigOpensThePanelOnceItArrives() throws Exception {
        server.configFailures = 1;
        SDKPlatform.initSDK();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        SDKPlatform.loginIn();
        // Without a config, loginIn opens no panel and sets pendingLogin. Once the retried config
        // arrives, the panel opens and the flag clears.
        assertNull(activity.findViewById(R.id.gb_login_main_id));
        assertTrue(GBSDKState.getInstance().pendingLogin);
        await(() -> {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.findViewById(R.id.gb_login_main_id) != null;
        });
        assertFalse(GBSDKState.getInstance().pendingLogin);
    }

    @Test
    public void loginOutSignsOutAndClearsTheSession() throws Exception {
        loginAsGuest();
        String uid = SDKPlatform.getUserID();
        String token = SDKPlatform.getToken();
        assertFalse(PreferenceStorage.loadCookies(activity).isEmpty());

        SDKPlatform.loginOut();
        assertFalse(GBSDK.getInstance().isLogined());
        // loginOut clears the stored cookies straight away, before the sign-out request is seen.
        assertTrue(PreferenceStorage.loadCookies(activity).isEmpty());
        await(() -> signedOut());
        await(() -> events().contains(SDKEventCode.kLogoutSuccess + ""));
        assertFalse(SDKPlatform.isLogined());
        assertNull(SDKPlatform.getUserID());
        assertNull(SDKPlatform.getToken());
        final Boolean[] accepted = new Boolean[1];
        // The old uid and token are sent again in a quick login. They must be refused, which shows
        // that the server dropped the session.
        new QuickLoginRequest().quickLogin(new HashMap<>(Map.of("uid", uid, "token", token)),
                new GBSDKListener() {
                    @Override
                    public void login(boolean success, String message, GBSDKUserModel user, boolean quick) {
                        accepted[0] = success;
                    }
                });
        await(() -> accepted[0] != null);
        assertFalse(accepted[0]);
    }

    @Test
    public void onPlaySendsTheMappedKeysAndNeedsServerAndRole() throws Exception {
        initSDK();
        // sid and rid are required. The other keys map to roleName, roleLevel, gameCoin and
        // topupMoney, with numbers sent as strings, so comSize 12 becomes roleLevel "12".
        SDKPlatform.onPlay("{\"sid\":3,\"rid\":\"r9\",\"rname\":\"Ann\",\"comSize\":12,\"silver\":5,\"gold\":50}");
        // One onPlay call records four stats actions: play, plus the server, role and level
        // events.
        await(() -> statsActions().size() == 4);
        assertTrue(statsActions().containsAll(Arrays.asList("play", "gb_Android_server_id",
                "gb_Android_create_role", "gb_Android_level")));
        Map<String, String> play = server.stats.get(statsActions().indexOf("play"));
        assertEquals("3", play.get("serverId"));
        assertEquals("r9", play.get("roleId"));
        assertEquals("Ann", play.get("roleName"));
        assertEquals("12", play.get("roleLevel"));
        assertEquals("5", play.get("gameCoin"));
        assertEquals("50", play.get("topupMoney"));
        assertEquals("3", GBSDKState.getInstance().serverId);

        server.stats.clear();
        // A missing sid or rid shows a toast at once and sends nothing, which settle then
        // confirms.
        SDKPlatform.onPlay("{\"rid\":\"r9\"}");
        assertEquals("服务器id（serverId）不能为空", ShadowToast.getTextOfLatestToast());
        SDKPlatform.onPlay("{\"sid\":4}");
        assertEquals("角色id（roleId）不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.stats.isEmpty());
    }

    @Test
    public void switchLanguageChangesTheSdkStrings() throws Exception {
        initSDK();
        SDKPlatform.switchLanguage("cn");
        assertEquals("确定要退出游戏吗？", activity.getString(R.string.gb_exit_game));
        SDKPlatform.switchLanguage("jp");
        // "jp" leaves the "cn" string in place, while "en" switches it to English.
        assertEquals("确定要退出游戏吗？", activity.getString(R.string.gb_exit_game));
        SDKPlatform.switchLanguage("en");
        assertEquals("Do you want to exit the game?", activity.getString(R.string.gb_exit_game));
    }

    @Test
    public void screenStaysAbout750dpWideAfterLanguageChange() throws Exception {
        initSDK();
        SDKPlatform.switchLanguage("cn");
        for (DisplayMetrics metrics : new DisplayMetrics[]{
                activity.getApplication().getResources().getDisplayMetrics(), activity.getResources().getDisplayMetrics()}) {
            // The width in dp, widthPixels divided by density, must be 750 give or take 5, in both
            // the application's and the activity's metrics. scaledDensity must equal density, so
            // text is not scaled apart from layout.
            assertEquals(750f, metrics.widthPixels / metrics.density, 5f);
            assertEquals(metrics.density, metrics.scaledDensity, 0f);
        }
    }

    @Test
    public void exitPageCancelDismissesAndConfirmFinishes() throws Exception {
        SDKPlatform.exitPage();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog without finishing; the positive button finishes
        // the activity and kills the process.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        SDKPlatform.exitPage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void lifecycleAndResultsReachTheSdk() throws Exception {
        // Only create runs first, so that initSDK comes before start and each later step reaches
        // an initialised SDK.
        controller = Robolectric.buildActivity(AppActivity.class).create();
        initSDK();
        controller.start().resume();
        controller.get().onRequestPermissionsResult(100, new String[]{"android.permission.SEND_SMS"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().stop().destroy();
        // Five stats actions arrive, one for each forwarded step from start to destroy.
        await(() -> statsActions().size() == 5);
        assertTrue(statsActions().containsAll(Arrays.asList("gb_Android_start", "gb_Android_resume",
                "gb_Android_pause", "gb_Android_stop", "gb_Android_destroy")));
        List<String> calls = com.b.a.b.calls;
        // Only the last three entries are compared: resume, then the permission result with its
        // code, names and results, then stop.
        assertEquals(Arrays.asList("resume", "permissions 100 [android.permission.SEND_SMS] [0]", "stop"),
                calls.subList(calls.size() - 3, calls.size()));
    }
}
