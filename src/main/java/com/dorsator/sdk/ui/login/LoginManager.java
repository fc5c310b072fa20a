/*
 * Shows the login overlay, first tries a quick login with the saved session, and reports the
 * result to the caller. show() stores the activity and callback. It then calls start(), or only
 * sets pendingLogin while the game config is not loaded. start() builds the shared loginListener.
 * tryAutoLogin() then either sends a QuickLoginRequest with the stored uid and token or shows the
 * button panel, whose clicks go through onDebouncedClick to a login path that also reports to
 * loginListener. On success that listener marks the shared state as logged in, requests the menu,
 * tracks the login and shows a banner for three seconds.
 */
package com.dorsator.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.R;
import com.dorsator.sdk.log.Logger;
import com.dorsator.sdk.login.request.GuestLoginRequest;
import com.dorsator.sdk.login.request.LogoutRequest;
import com.dorsator.sdk.login.request.QuickLoginRequest;
import com.dorsator.sdk.loading.LoadingDialog;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.GBSDKUserModel;
import com.dorsator.sdk.network.request.MenuRequest;
import com.dorsator.sdk.tracker.TrackerManager;
import com.dorsator.sdk.ui.userinfo.UserInfoView;
import com.dorsator.sdk.util.DebouncedClickListener;
import com.dorsator.sdk.util.PreferenceStorage;
import com.dorsator.sdk.util.callback.CallbackRegistry;
import com.dorsator.sdk.wxapi.WeChatLoginHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * There is one shared instance, so each show() overwrites activity and callback. Listeners and
 * runnables read these fields when they run, so they use the latest activity.
 */
public class LoginManager extends DebouncedClickListener {
    private static LoginManager instance;
    private static String TAG = "GBLoginManager";

    private View loginView;
    private ArrayList<TextView> titleViews;
    private ArrayList<ImageButton> buttons;
    private Activity activity;
    private GBSDKListener callback;
    /**
     * Stops a second success inside the three-second display from inflating a second banner;
     * hideBanner resets it.
     */
    private boolean bannerShown;

    /**
     * Created by start(); quick, guest, WeChat and GameBegin logins all report here. It stays null
     * until start() has run.
     */
    private GBSDKListener loginListener;

    LoginManager() {
    }

    /**
     * Creates the instance on first use and checks again inside the class lock, so concurrent
     * first calls build only one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the stored user into shared state even when it is null, which clears any earlier user.
     * A non-empty uid sends a quick login with uid and token and shows a loading dialog after 500
     * ms; if that login fails, loginListener shows the buttons instead. With no uid the button
     * panel is built at once.
     */
    private void tryAutoLogin() {
        GBSDKUserModel user = PreferenceStorage.loadUser(activity);
        GBSDKState.getInstance().user = user;
        if (user != null && user.uid != null && user.uid.length() > 0) {
            GBSDKState.getInstance().user = user;
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", user.uid);
            params.put("token", user.token);
            new QuickLoginRequest().quickLogin(params, loginListener);
            LoadingDialog.showDelayed(activity, 500);
        } else {
            bindLoginButtons();
        }
    }

    /**
     * Registered while the panel is up so other code can close it through CallbackRegistry;
     * dismiss() unregisters it once the view is gone.
     */
    CallbackRegistry.DismissCallback dismissCallback = new CallbackRegistry.DismissCallback() {
        @Override
        public void onDismiss() {
            dismiss();
        }
    };

    private void createLoginListener() {
        loginListener = new GBSDKListener() {
            @Override
            public void login(boolean success, String msg, GBSDKUserModel user, boolean isQuickLogin) {
                // The loading dialog is closed first, whichever login path called and whatever the
                // outcome.
                super.login(success, msg, user, isQuickLogin);
                LoadingDialog.dismiss();
                // A failed quick login shows the buttons on the UI thread and returns early. The
                // caller's callback is then neither called nor cleared and waits for the manual
                // login. On success the user argument is replaced by the user that tryAutoLogin
                // loaded from storage.
                if (isQuickLogin) {
                    if (!success) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindLoginButtons();
                            }
                        });
                        return;
                    } else {
                        //如果快速登录成功了,就用之前的user保存信息
                        user = GBSDKState.getInstance().user;
                    }
                } else {
                    // After a successful manual login the panel closes, the returned user becomes
                    // current and is saved so the next start() can quick-login. A save failure is
                    // only printed and does not stop the flow.
                    if (success) {
                        dismiss();
                        GBSDKState.getInstance().user = user;
                        try {
                            PreferenceStorage.saveUser(activity, user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Success path shared by both kinds of login. The menu request carries the uid
                // when a user exists. The banner is posted to the UI thread because it adds views.
                if (success) {
                    GBSDKState.getInstance().loggedIn = true;
                    MenuRequest menuRequest = new MenuRequest();
                    HashMap<String, String> params = new HashMap<>();
                    if (user != null) {
                        params.put("uid", user.uid);
                    }
                    menuRequest.requestMenu(params);
                    TrackerManager.getInstance().trackLogin(user.uid);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBanner();
                        }
                    });
                } else {
                    GBSDKState.getInstance().loggedIn = false;
                }
                // The caller's callback fires once and is then cleared, so later results only
                // update the state kept here until show() supplies a new callback.
                if (callback != null) {
                    callback.login(success, msg, user);
                    callback = null;
                }
            }

        };
    }


    /**
     * Adds the login layout over the activity content at full size. The close button gets a click
     * handler only when closable is set and is hidden otherwise. All seven slot buttons use this
     * class as their listener and are collected in slot order, but only the first four slots have
     * title views.
     */
    private void inflateViews() {
        loginView = LayoutInflater.from(activity).inflate(R.layout.gb_login_main, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(loginView, params);

        ImageButton closeButton = activity.findViewById(R.id.gb_login_close);
        if (GBSDKState.getInstance().closable) {
            closeButton.setOnClickListener(this);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        activity.findViewById(R.id.gb_login_id1_btn).setOnClickListener(this);
        activity.findViewById(R.id.gb_login_id2_btn).setOnClickListener(this);
        activity.findViewById(R.id.gb_login_id3_btn).setOnClickListener(this);
        activity.findViewById(R.id.gb_login_id4_btn).setOnClickListener(this);
        activity.findViewById(R.id.gb_login_id5_btn).setOnClickListener(this);
        activity.findViewById(R.id.gb_login_id6_btn).setOnClickListener(this);
        activity.findViewById(R.id.gb_login_id7_btn).setOnClickListener(this);

        titleViews = new ArrayList<>();
        buttons = new ArrayList<>();
        buttons.add(activity.findViewById(R.id.gb_login_id1_btn));
        buttons.add(activity.findViewById(R.id.gb_login_id2_btn));
        buttons.add(activity.findViewById(R.id.gb_login_id3_btn));
        buttons.add(activity.findViewById(R.id.gb_login_id4_btn));
        buttons.add(activity.findViewById(R.id.gb_login_id5_btn));
        buttons.add(activity.findViewById(R.id.gb_login_id6_btn));
        buttons.add(activity.findViewById(R.id.gb_login_id7_btn));

        titleViews.add(activity.findViewById(R.id.gb_login_id1_title));
        titleViews.add(activity.findViewById(R.id.gb_login_id2_title));
        titleViews.add(activity.findViewById(R.id.gb_login_id3_title));
        titleViews.add(activity.findViewById(R.id.gb_login_id4_title));

    }

    /**
     * Slots are filled in config order. loginList may hold at most seven entries; an eighth makes
     * buttons.get(7) throw.
     */
    private void bindLoginButtons() {
        // Registers the dismiss hook before the view exists; dismiss() removes both.
        CallbackRegistry.getInstance().register(dismissCallback);
        inflateViews();
        ArrayList<String> types = GBSDKState.getInstance().gameConfig.loginList;
        for (int i = 0; i < types.size(); i++) {
            String type = types.get(i);
            ImageButton button = buttons.get(i);
            // An unknown type leaves its button with no image or tag, and onDebouncedClick ignores
            // views without a tag.
            switch (type) {
                case "Facebook":
                    button.setImageResource(R.drawable.gb_login_facebook);
                    button.setTag("Facebook");
                    break;
                case "GooglePlay":
                    button.setImageResource(R.drawable.gb_login_googleplay);
                    button.setTag("GooglePlay");
                    break;
                case "Line":
                    button.setImageResource(R.drawable.gb_login_line);
                    button.setTag("Line");
                    break;
                case "Twitter":
                    button.setImageResource(R.drawable.gb_login_twitter);
                    button.setTag("Twitter");
                    break;
                case "GameBegin":
                    button.setImageResource(R.drawable.gb_login_gamebegin);
                    button.setTag("GameBegin");
                    break;
                case "Guest":
                    button.setImageResource(R.drawable.gb_login_guest);
                    button.setTag("Guest");
                    break;
                case "Wechat":
                    button.setImageResource(R.drawable.gb_login_wechat);
                    button.setTag("Wechat");
                    break;
                default:
                    break;
            }
            // Only slots 0 to 3 get a caption. Wechat and Guest use localized strings; any other
            // type shows its config name as written, for example "Facebook".
            if (i < 4) {
                TextView textView = titleViews.get(i);
                if (type.equalsIgnoreCase("Wechat")) {
                    type = activity.getString(R.string.gb_login_wx);
                } else if (type.equalsIgnoreCase("Guest")) {
                    type = activity.getString(R.string.gb_login_guest);
                }
                textView.setText(type);
            }
        }
        // Hides the parent container of each unused slot. For example, with three types, slots 3
        // to 6 are hidden.
        for (int i = types.size(); i < 7; i++) {
            ImageButton button = buttons.get(i);
            ((View) (button.getParent())).setVisibility(View.GONE);
        }
        // With fewer than four types the separator is hidden; with four or more it stays visible.
        if (types.size() < 4) {
            activity.findViewById(R.id.gb_login_seperate_line).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the banner into the content view with the user name followed by the localized
     * success text, then plays its animation. The Handler is tied to the calling thread, which is
     * the UI thread here, and it calls hideBanner after 3000 ms.
     */
    private void showBanner() {
        if (!bannerShown) {
            bannerShown = true;
            String text = GBSDKState.getInstance().user.userName;
            ViewGroup container = activity.findViewById(android.R.id.content);
            LayoutInflater.from(activity).inflate(R.layout.gb_user_logined_banner, container, true);
            TextView view = activity.findViewById(R.id.gb_login_success_banner_text);
            view.setText(text + " " + activity.getString(R.string.gb_login_success));
            LinearLayout linearLayout = activity.findViewById(R.id.gb_login_success_banner_linearlayout);
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.gb_login_banner_anim);
            linearLayout.startAnimation(animation);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    hideBanner();
                }
            }, 3000);
        }
    }

    /**
     * Resets the flag first, so a later success can show a banner again even if the view was
     * already gone.
     */
    private void hideBanner() {
        bannerShown = false;
        View view = activity.findViewById(R.id.gb_login_success_banner_linearlayout);
        if (view != null) {
            ((ViewGroup) (view.getParent())).removeView(view);
        }
    }

    /**
     * Building a UserInfoView inflates and wires the panel at once. The context must be an
     * Activity or the cast throws ClassCastException.
     */
    public void showUserInfo(Context context) {
        new UserInfoView((Activity) context);
    }

    /**
     * Until the config has loaded, start() is not called here; only pendingLogin is set. The activity
     * and callback are stored either way.
     */
    public void show(Context context, boolean closable, GBSDKListener callback) {
        activity = (Activity) context;
        this.callback = callback;
        // inflateViews reads this flag, so it must be set before start() runs.
        GBSDKState.getInstance().closable = closable;
        if (!GBSDKState.getInstance().gameConfig.loaded) {
            GBSDKState.getInstance().pendingLogin = true;
        } else {
            start();
        }

    }

    @Override
    public void onDebouncedClick(View v) {
        // Buttons are told apart by the tag that bindLoginButtons sets, not by view id.
        final String tag = (String) v.getTag();
        if (tag != null) {
            Logger.logInfo(TAG, tag);
            switch (tag) {
                case "GameBegin":
                    new GameBeginLogin().login(activity, loginListener);
                    break;
                case "Twitter":
                    break;
                case "Wechat":
                    WeChatLoginHelper.getInstance().login2(activity, loginListener);
                    break;
                case "GooglePlay":
                    break;
                case "Guest":
                    // The dialog shows at once, not delayed, and loginListener closes it when the
                    // guest login returns.
                    LoadingDialog.show(activity);
                    new GuestLoginRequest().guestLogin(activity, loginListener);
                    break;
                case "Line":
                    break;
                case "Facebook":
                    break;
                case "Close":
                    dismiss();
                    break;
                default:
                    Logger.logInfo(TAG, "未知选项" + tag);
                    break;
            }
        }
    }

    /**
     * Sends a logout request with the current uid and token, and the listener gets the response.
     * The shared state is marked logged out and cookies are cleared right away, without waiting
     * for that response. A user must already be in shared state.
     */
    public void logout(GBSDKListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", GBSDKState.getInstance().user.uid);
        params.put("token", GBSDKState.getInstance().user.token);
        new LogoutRequest().logout(params, listener);
        String type = GBSDKState.getInstance().user.logintype;
        if (type.equalsIgnoreCase("Wechat")) {
        } else if (type.equalsIgnoreCase("QQ")) {
        }
        GBSDKState.getInstance().loggedIn = false;
        PreferenceStorage.clearCookies(activity);
    }

    /**
     * The listener must exist before tryAutoLogin, which may pass it to a quick login at once.
     */
    public void start() {
        createLoginListener();
        tryAutoLogin();
    }

    /**
     * Runs on the UI thread. Because of the null check, calls after the first do nothing, whether
     * they come from the close button, the registry hook or a successful login.
     */
    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    ((ViewGroup) (loginView.getParent())).removeView(loginView);
                    loginView = null;
                    CallbackRegistry.getInstance().unregister(dismissCallback);
                }
            }
        });
    }
}
