/*
 * Exercises the GBSDK facade and its request, login, update, permission and storage helpers under
 * Robolectric, then checks their effects from outside: the parameters that reached the server
 * inherited from GameHost (server.stats, server.requests), shadowed dialogs, toasts, permission
 * requests and started activities, and log lines. Tests call initSDK before anything that needs an
 * initialised SDK, and call restart between phases that must start over. Effects that arrive on
 * other threads are waited for with await on a condition rather than asserted at once.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.login.request.AccountLoginRequest;
import com.dorsator.sdk.login.request.GuestLoginRequest;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.GBSDKUserModel;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.network.RequestUtils;
import com.dorsator.sdk.util.DeviceUtils;
import com.dorsator.sdk.util.PreferenceStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's facade and the rules its features rest on. */
public class SdkTest extends GameHost {

    /**
     * True when any log line under the tag has exactly this message; a line that only contains it
     * does not count.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void trackingSendsStatsOnceInitialisedAndNotBefore() throws Exception {
        GBSDK sdk = GBSDK.getInstance();
        sdk.startGuide();
        settle();
        // Tracking before initSDK must send nothing, so this startGuide is not among the thirteen
        // events counted below.
        assertTrue(server.stats.isEmpty());

        initSDK();
        sdk.startGuide();
        sdk.endGuide();
        sdk.startLoading();
        sdk.endLoading();
        sdk.startUpdate();
        sdk.endUpdate();
        sdk.startResDownload();
        sdk.endResDownload();
        sdk.level("7");
        sdk.scene("town");
        sdk.track("tap");
        sdk.track("gold", "50");
        sdk.track("shop", new HashMap<>(Map.of("item", "sword")));
        // Thirteen tracking calls follow initSDK, so thirteen stats rows are expected; names are
        // compared as sets because the order in which requests reach the server is not asserted.
        await(() -> server.stats.size() == 13);
        // Built-in events are sent as gb_Android_ plus the event (scene becomes gb_Android_scenes,
        // plural), while names passed to track only get the gb_ prefix.
        assertEquals(new HashSet<>(Arrays.asList("gb_Android_start_guide", "gb_Android_end_guide", "gb_Android_start_loading",
                "gb_Android_end_loading", "gb_Android_start_update", "gb_Android_end_update", "gb_Android_start_res_download",
                "gb_Android_end_res_download", "gb_Android_level", "gb_Android_scenes", "gb_tap", "gb_gold", "gb_shop")),
                new HashSet<>(statsActions()));
        // statsActions() is indexed in step with server.stats, so indexOf picks one event's row;
        // track with a value sends it under the event's own name (gb_gold=50), while a map's
        // entries go as separate parameters (item=sword).
        assertEquals("50", server.stats.get(statsActions().indexOf("gb_gold")).get("gb_gold"));
        assertEquals("sword", server.stats.get(statsActions().indexOf("gb_shop")).get("item"));
        // level("7") also reaches the analytics class com.b.a.b as an int, which records each call
        // as text in calls.
        assertTrue(com.b.a.b.calls.contains("level 7"));
    }

    @Test
    public void everyRequestCarriesVersionLanguageAndMarket() throws Exception {
        assertEquals("6.0.0", GBSDK.getInstance().sdkVersion());
        loginAsGuest();
        // A guest login makes several signed requests, and each one, not just the login, must
        // carry lang, market and gameVr.
        await(() -> server.requests.size() >= 4);
        // toArray takes a snapshot of the synchronized list, so server threads still appending
        // cannot break the iteration.
        for (Map<String, String> q : server.requests.toArray(new Map[0])) {
            assertEquals("en", q.get("lang"));
            assertEquals("TapTap", q.get("market"));
            assertEquals("1.03", q.get("gameVr"));
        }
        // goGooglePlay starts an activity whose data is the plain-http store page for this
        // package.
        GBSDK.getInstance().goGooglePlay(activity);
        assertEquals("http://play.google.com/store/apps/details?id=com.talsavel.Uma",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void queryIsSortedAndSignedWithTheAppKey() throws Exception {
        initSDK();
        // Keys are sorted by plain string order, so "Zeta" comes before "alpha" (uppercase sorts
        // first); the space in "z y" is encoded as +, and the SDK appends deviceId after the
        // caller's keys.
        String query = RequestUtils.buildQueryString(new HashMap<>(Map.of("Zeta", "z y", "alpha", "1")));
        assertTrue(query, query.startsWith("Zeta=z+y&alpha=1&deviceId="));
        // time and then a 32-digit lowercase hex signature always close the query.
        assertTrue(query, query.matches(".*&time=\\d+&signature=[0-9a-f]{32}"));
        String url = ApiEndpoints.buildUrl(true, ApiEndpoints.statsApi);
        // The correctly signed query is accepted by the stats endpoint with code "1".
        assertTrue(RequestUtils.get(url, query).contains("\"code\":\"1\""));
        // Changing any value after signing (alpha=1 to alpha=2) no longer matches the signature.
        assertTrue(RequestUtils.get(url, query.replace("alpha=1", "alpha=2")).contains("Bad signature"));
        // appKey is read at signing time; once it differs from the key the server holds, even a
        // freshly built query fails, and a null map is accepted as no parameters.
        GBSDKState.getInstance().appKey = "another key";
        assertTrue(RequestUtils.get(url, RequestUtils.buildQueryString(null)).contains("Bad signature"));
    }

    @Test
    public void loginRequestsReportTheServersCodeAndMessage() throws Exception {
        initSDK();
        // Holds up to three login callbacks in arrival order, one per request below.
        final Object[][] answer = new Object[3][];
        GBSDKListener listener = new GBSDKListener() {
            @Override
            public void login(boolean success, String message, GBSDKUserModel user) {
                // Fills the first empty slot, so the account, guest and failed logins land in
                // slots 0, 1 and 2.
                answer[answer[0] == null ? 0 : answer[1] == null ? 1 : 2] = new Object[]{success, message, user};
            }

            @Override
            public void login(boolean success, String message, GBSDKUserModel user, boolean quick) {
                // Both overloads lead here, whichever one the SDK calls.
                login(success, message, user);
            }
        };
        new AccountLoginRequest().login(activity, new HashMap<>(Map.of("userName", "nobody1", "password", "x")), listener);
        await(() -> answer[0] != null);
        // For an unknown account the server's own message is passed through, with no user.
        assertArrayEquals(new Object[]{false, "Wrong account or password", null}, answer[0]);

        new GuestLoginRequest().guestLogin(activity, listener);
        await(() -> answer[1] != null);
        GBSDKUserModel guest = (GBSDKUserModel) answer[1][2];
        assertEquals(true, answer[1][0]);
        assertEquals("Guest", guest.logintype);
        // The guest's name is "Guest" followed by its uid, for example Guest10001.
        assertEquals("Guest" + guest.uid, guest.userName);
        assertFalse(guest.token.isEmpty());

        // Points fallbackHost at port 1 on localhost, where nothing answers, so the request fails
        // at the network level; finally restores it so later tests reach the server even if the
        // await fails.
        setStatic(ApiEndpoints.class, "fallbackHost", "http://127.0.0.1:1");
        try {
            new AccountLoginRequest().login(activity, new HashMap<>(), listener);
            await(() -> answer[2] != null);
        } finally {
            setStatic(ApiEndpoints.class, "fallbackHost", server.host);
        }
        // A network failure gives the SDK's own "Login failed", not a server message.
        assertArrayEquals(new Object[]{false, "Login failed", null}, answer[2]);
    }

    @Test
    public void newerVersionOffersItsDownload() throws Exception {
        // The same version as the app's gameVr of 1.03 must show no dialog.
        server.latestVersion = "1.03";
        initSDK();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.latestVersion = "1.10";
        restart();
        initSDK();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.10 is out", shadowOf(alert).getMessage().toString());
        assertEquals("Later", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the server's download URL with ACTION_VIEW.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.host + "/download/com.talsavel.Uma-1.10.apk", download.getDataString());

        // force "2" makes the dialog mandatory: no Later button and it cannot be cancelled.
        server.force = "2";
        restart();
        initSDK();
        // Waits for a new dialog, since the previous one is still the latest until then.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(alert, forced);
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(forced).isCancelable());

        server.latestVersion = "10.0";
        // With the app at 9.5 and the server at 10.0, a dialog must appear; comparing the strings
        // by character would wrongly rank "10.0" below "9.5", so the versions must be compared by
        // number.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "9.5";
        restart();
        initSDK();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != forced);
        assertEquals("Version 10.0 is out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backPressedAsksAndItsStayButtonOnlyLogs() throws Exception {
        initSDK();
        GBSDK.getInstance().backPressed();
        // backPressed shows its dialog synchronously, so the dialog is read without waiting.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the game?", shadowOf(dialog).getMessage().toString());
        // The labels are reversed from the usual placement: Cancel is the positive button and OK
        // the negative.
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // -1 is the value of BUTTON_POSITIVE, the button that was clicked; the dialog closes and
        // the activity keeps running.
        assertTrue(logged("GBSDK-CN", "backPressed -1"));
    }

    @Test
    public void permissionsAreAskedOnlyAfterSetSDKPermissionAndGrantsReported() throws Exception {
        initSDK();
        // Without setSDKPermission, initSDK requests no permissions at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        restart();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GBSDK.getInstance().setSDKPermission();
        initSDK();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The pre-granted storage permission is not in the request; only phone state and SMS are
        // asked for, under request code 100.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS},
                request.requestedPermissions);

        assertFalse(logged("FortumoActivity", "CODE_PAY_PERMISSION grant"));
        // A denial for phone state and a grant for SMS: the grant is logged, and the denial shows
        // a toast once the main looper runs.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("FortumoActivity", "CODE_PAY_PERMISSION grant"));
        idle();
        assertEquals("Without the phone state permission your account can't be tied to this device.",
                ShadowToast.getTextOfLatestToast());

        // Already granted: reported through the callback without being asked for.
        ShadowLog.clear();
        restart();
        // With SMS already granted, only phone state is requested, yet the SMS grant is still
        // logged.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        GBSDK.getInstance().setSDKPermission();
        initSDK();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(logged("FortumoActivity", "CODE_PAY_PERMISSION grant"));
    }

    @Test
    public void localStorageKeepsUserCredentialsDeviceAndCookies() throws Exception {
        GBSDKUserModel user = new GBSDKUserModel();
        user.uid = "42";
        user.userName = "ann";
        user.token = "t-1";
        user.psd = "pw";
        user.isBindEmail = true;
        user.logintype = "GameBegin";
        PreferenceStorage.saveUser(activity, user);
        GBSDKUserModel stored = PreferenceStorage.loadUser(activity);
        // All six fields survive a save and load, including the boolean isBindEmail.
        assertEquals(Arrays.asList("42", "ann", "t-1", "pw", "GameBegin", true), Arrays.asList(stored.uid,
                stored.userName, stored.token, stored.psd, stored.logintype, stored.isBindEmail));

        // Credentials are stored and read back under keys the caller picks, here "u" and "p".
        PreferenceStorage.saveCredentials(activity, new HashMap<>(Map.of("u", "ann", "p", "pw")), "u", "p");
        assertEquals(Map.of("u", "ann", "p", "pw"), PreferenceStorage.getSavedCredentials(activity, "u", "p"));

        String deviceId = DeviceUtils.getDeviceId(activity);
        assertFalse(deviceId.isEmpty());
        // A second call returns the same id, so the device id stays stable.
        assertEquals(deviceId, DeviceUtils.getDeviceId(activity));

        PreferenceStorage.saveCookies(activity, Arrays.asList("a=1", "b=2"));
        assertEquals(Arrays.asList("a=1", "b=2"), PreferenceStorage.loadCookies(activity));
        PreferenceStorage.clearCookies(activity);
        // After clearing, loadCookies gives an empty list, not null.
        assertTrue(PreferenceStorage.loadCookies(activity).isEmpty());
    }
}
