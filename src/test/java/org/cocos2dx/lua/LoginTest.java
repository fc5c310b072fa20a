/*
 * Drives the login screens through the launched AppActivity. Tests fill EditTexts and click
 * buttons by id, then wait on server records, toasts, SDKPlatform state or views appearing and
 * disappearing. The server's login list decides which slot buttons show. Registering and password
 * retrieval go through the GameBegin slot, and WeChat login goes through WXEntryActivity's onResp.
 * A restart between steps shows what survives in stored data.
 */
package org.cocos2dx.lua;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.R;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.util.PreferenceStorage;
import com.talsavel.Uma.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login panel, the GameBegin account screens, quick login, WeChat login and the user panel. */
public class LoginTest extends GameHost {
    /**
     * These are the seven slot buttons in panel order; index i is the button for the i-th
     * configured login type.
     */
    static final int[] SLOTS = {R.id.gb_login_id1_btn, R.id.gb_login_id2_btn, R.id.gb_login_id3_btn,
            R.id.gb_login_id4_btn, R.id.gb_login_id5_btn, R.id.gb_login_id6_btn, R.id.gb_login_id7_btn};

    private boolean slotShown(int slot) {
        // The check reads the visibility of the button's parent, not of the button itself.
        return ((View) activity.findViewById(SLOTS[slot]).getParent()).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void panelHasAButtonPerConfiguredTypeAndClosesWhenClosable() throws Exception {
        // Five types fill slots 0 to 4, and slots 5 and 6 stay hidden.
        server.loginList = Arrays.asList("Guest", "GameBegin", "Wechat", "Facebook", "Line");
        initSDK();
        GBSDK.getInstance().login(activity, true, new GBSDKListener() { });
        await(() -> activity.findViewById(R.id.gb_login_main_id) != null);
        for (int i = 0; i < 7; i++) {
            assertEquals(i < 5, slotShown(i));
        }
        // The tag keeps the configured spelling, such as "Line", while the title uses display
        // text, so "Wechat" is titled "WeChat".
        assertEquals("Line", activity.findViewById(SLOTS[4]).getTag());
        assertEquals(Arrays.asList("Guest", "GameBegin", "WeChat", "Facebook"), Arrays.asList(text(R.id.gb_login_id1_title),
                text(R.id.gb_login_id2_title), text(R.id.gb_login_id3_title), text(R.id.gb_login_id4_title)));
        // The separator line shows with five types; with three, as in the next test, it is GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gb_login_seperate_line).getVisibility());

        click(R.id.gb_login_close);
        // idle runs pending main-thread work before the panel's absence is checked.
        idle();
        assertNull(activity.findViewById(R.id.gb_login_main_id));
    }

    @Test
    public void panelWithThreeTypesHidesTheRestAndCantBeClosed() throws Exception {
        openPanel();
        // The reset server configures Guest, GameBegin and Wechat in that order, and only those
        // three slots show.
        assertEquals(Arrays.asList("Guest", "GameBegin", "Wechat"), Arrays.asList(activity.findViewById(SLOTS[0]).getTag(),
                activity.findViewById(SLOTS[1]).getTag(), activity.findViewById(SLOTS[2]).getTag()));
        assertFalse(slotShown(3));
        assertEquals(View.GONE, activity.findViewById(R.id.gb_login_seperate_line).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gb_login_close).getVisibility());
    }

    @Test
    public void registerThenLogInWithTheSavedAccount() throws Exception {
        openPanel();
        click(SLOTS[1]);
        click(R.id.gb_gamebegin_register_btn);
        type(R.id.gb_register_username, "ann@example.com");
        type(R.id.gb_register_psd, "secret1");
        // The privacy box must be ticked; without it, register is refused with a toast, as the
        // next test checks.
        click(R.id.gb_register_check_box);
        click(R.id.gb_register_btn);
        await(() -> SDKPlatform.isLogined());
        String uid = SDKPlatform.getUserID();
        assertEquals("ann@example.com", GBSDKState.getInstance().user.userName);
        // A successful login also shows a banner and removes both the register screen and the main
        // panel.
        await(() -> activity.findViewById(R.id.gb_login_success_banner_text) != null);
        assertNull(activity.findViewById(R.id.gb_login_gamebegin_register));
        assertNull(activity.findViewById(R.id.gb_login_main_id));

        // After logout, the test waits for the sign-out request and then restarts, which leaves
        // only stored data. The prefilled account name therefore comes from storage.
        SDKPlatform.loginOut();
        await(() -> signedOut());
        restart();
        openPanel();
        click(SLOTS[1]);
        assertEquals("ann@example.com", text(R.id.gb_login_username));
        click(R.id.gb_gamebegin_login_btn);
        await(() -> SDKPlatform.isLogined());
        // The saved account logs back in to the same uid it registered with.
        assertEquals(uid, SDKPlatform.getUserID());
        assertNull(activity.findViewById(R.id.gb_login_gamebegin));
    }

    @Test
    public void accountScreensCheckTheirInputBeforeSending() throws Exception {
        openPanel();
        click(SLOTS[1]);
        // Each row holds an account, a password and the expected toast. The rows cover an empty
        // account, a 3-character account below the 6 to 32 range, and an empty password.
        String[][] logins = {{"", "x", "The account can't be empty"}, {"ann", "x", "The account must be 6 to 32 characters long"},
                {"ann@example.com", "", "The password can't be empty"}};
        for (String[] login : logins) {
            type(R.id.gb_login_username, login[0]);
            type(R.id.gb_login_psd, login[1]);
            click(R.id.gb_gamebegin_login_btn);
            idle();
            assertEquals(login[2], ShadowToast.getTextOfLatestToast());
        }
        click(R.id.gb_gamebegin_register_btn);
        type(R.id.gb_register_username, "ann@example.com");
        type(R.id.gb_register_psd, "secret1");
        click(R.id.gb_register_btn);
        idle();
        assertEquals("Please agree to the Privacy Policy first", ShadowToast.getTextOfLatestToast());
        click(R.id.gb_register_back);
        click(R.id.gb_gamebegin_retrieve_psd_btn);
        type(R.id.gb_login_retrieve_edit, "not-an-email");
        click(R.id.gb_login_retrieve_next_btn);
        idle();
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        settle();
        // After settle, no request path contains "/sdk/sign-", so each refused input was stopped
        // before anything was sent.
        assertTrue(server.requests.stream().noneMatch(q -> q.get("path").contains("/sdk/sign-")));
    }

    @Test
    public void refusedLoginAndRetrieveShowTheServersMessage() throws Exception {
        openPanel();
        click(SLOTS[1]);
        type(R.id.gb_login_username, "bob@example.com");
        type(R.id.gb_login_psd, "wrong");
        click(R.id.gb_gamebegin_login_btn);
        // The server's message is shown as given, the login screen stays open, and nobody is
        // logged in.
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(activity.findViewById(R.id.gb_login_gamebegin));
        assertFalse(SDKPlatform.isLogined());

        click(R.id.gb_gamebegin_retrieve_psd_btn);
        type(R.id.gb_login_retrieve_edit, "bob@example.com");
        click(R.id.gb_login_retrieve_next_btn);
        await(() -> "No account uses this e-mail".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the retrieve screen also removes the GameBegin screen and leaves the main panel
        // showing.
        click(R.id.gb_login_retrieve_close);
        assertNull(activity.findViewById(R.id.gb_login_gamebegin));
        assertNotNull(activity.findViewById(R.id.gb_login_main_id));
    }

    @Test
    public void quickLoginSignsTheStoredUserInWithoutThePanel() throws Exception {
        loginAsGuest();
        String uid = SDKPlatform.getUserID();
        // restart keeps stored data, so quick login signs the saved guest back in through a
        // sign-token request, and no panel opens.
        restart();
        initSDK();
        SDKPlatform.loginIn();
        await(() -> SDKPlatform.isLogined());
        assertEquals(uid, SDKPlatform.getUserID());
        assertNull(activity.findViewById(R.id.gb_login_main_id));
        assertTrue(server.requests.stream().anyMatch(q -> q.get("path").endsWith("sign-token.api")));

        // After the server is reset, the saved session is not accepted; loginIn opens the panel
        // instead and logs nobody in.
        server.reset();
        restart();
        initSDK();
        SDKPlatform.loginIn();
        await(() -> activity.findViewById(R.id.gb_login_main_id) != null);
        assertFalse(SDKPlatform.isLogined());
    }

    @Test
    public void weChatLoginExchangesTheCodeForAUser() throws Exception {
        openPanel();
        click(SLOTS[2]);
        WXEntryActivity weChat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled response shows a toast and finishes the activity, with no login.
        weChat.onResp(cancel);
        idle();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());

        // A new WXEntryActivity is built for the second response, because the first one has
        // finished.
        weChat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        // issueWeChatCode makes the server accept this code for openid-7. The user comes back
        // named "wx_openid-7" with login type GameBegin.
        ok.code = server.issueWeChatCode("openid-7");
        weChat.onResp(ok);
        await(() -> SDKPlatform.isLogined());
        assertEquals("wx_openid-7", GBSDKState.getInstance().user.userName);
        assertEquals("GameBegin", GBSDKState.getInstance().user.logintype);
        await(() -> activity.findViewById(R.id.gb_login_main_id) == null);
    }

    @Test
    public void userPanelOpensTheMenuPagesAndLogsOut() throws Exception {
        loginAsGuest();
        // The user panel is opened only once the menu config has its two entries, because the
        // security button loads the first entry's href.
        await(() -> GBSDKState.getInstance().menuConfig.menu.size() == 2);
        GBSDK.getInstance().userInfo(activity);
        click(R.id.gb_userinfo_security);
        WebView page = activity.findViewById(R.id.gb_webview);
        assertEquals(GBSDKState.getInstance().menuConfig.menu.get(0).href, shadowOf(page).getLastLoadedUrl());
        click(R.id.btn_webview_close);
        click(R.id.gb_userinfo_feedback);
        page = activity.findViewById(R.id.gb_webview);
        // The feedback page's URL carries the user's uid as a query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/sdk/feedback.html?uid=" + SDKPlatform.getUserID()));
        click(R.id.btn_webview_close);

        // Logging out from the user panel closes it, sends sign-out and clears the SDK's login
        // state.
        click(R.id.gb_userinfo_logout);
        await(() -> activity.findViewById(R.id.gb_userinfo_id) == null);
        assertTrue(signedOut());
        assertFalse(GBSDK.getInstance().isLogined());
    }
}
