/*
 * Shows the user-info panel over the current activity and handles its buttons. Security and
 * feedback open web pages whose URLs are looked up by key in the menu configuration. Logout sends
 * a server request, then closes the panel and the loading dialog when the listener reports back.
 * The constructor inflates and wires the panel at once; dismiss() later finds it by its root id
 * and removes it on the UI thread.
 */
package com.dorsator.sdk.ui.userinfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.R;
import com.dorsator.sdk.login.request.LogoutRequest;
import com.dorsator.sdk.loading.LoadingDialog;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.model.UrlEntry;
import com.dorsator.sdk.ui.webview.WebViewManager;
import com.dorsator.sdk.util.DebouncedClickListener;
import com.dorsator.sdk.util.PreferenceStorage;

import java.util.HashMap;
import java.util.List;

public class UserInfoView extends DebouncedClickListener {
    private Activity activity;

    public UserInfoView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Case-insensitive match on the entry key; the first match wins. Returns null when none
     * matches, and callers pass that null on to WebViewManager.
     */
    private String findUrl(String protocolName) {
        List<UrlEntry> entries = GBSDKState.getInstance().menuConfig.menu;
        for (int i = 0; i < entries.size(); i++) {
            UrlEntry en = entries.get(i);
            if (en.key.equalsIgnoreCase(protocolName)) {
                return en.href;
            }
        }
        return null;
    }

    /**
     * Inflates the layout into the activity's content root, so the panel sits over the game view.
     */
    private void initViews() {
        ViewGroup container = activity.findViewById(android.R.id.content);
        LayoutInflater.from(activity).inflate(R.layout.gb_userinfo, container, true);
        activity.findViewById(R.id.gb_userinfo_close).setOnClickListener(this);
        activity.findViewById(R.id.gb_userinfo_icon).setOnClickListener(this);
        activity.findViewById(R.id.gb_userinfo_security).setOnClickListener(this);
        activity.findViewById(R.id.gb_userinfo_feedback).setOnClickListener(this);
        activity.findViewById(R.id.gb_userinfo_logout).setOnClickListener(this);
    }

    private void dismiss(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finds the panel by its root id; when it is already gone the call does nothing.
                View view = activity.findViewById(R.id.gb_userinfo_id);
                if (view != null) {
                    ((ViewGroup) (view.getParent())).removeView(view);
                }
            }
        });
    }

    @Override
    public void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == R.id.gb_userinfo_close) {
            dismiss();
        } else if (id == R.id.gb_userinfo_security) {
            // The security page uses the menu entry keyed "user"; feedback uses "feedback".
            String url = findUrl("user");
            WebViewManager.getInstance().attach(activity, url);
        } else if (id == R.id.gb_userinfo_feedback) {
            String url = findUrl("feedback");
            WebViewManager.getInstance().attach(activity, url);
        } else if(id == R.id.gb_userinfo_logout){
            // The loading dialog appears only if logout takes longer than 500 ms; the message
            // callback closes both the panel and the dialog.
            LoadingDialog.showDelayed(activity,500);
            logout(new GBSDKListener(){
                @Override
                public void message(boolean success) {
                    super.message(success);
                    dismiss();
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the logout with the current uid and token, then marks the shared state logged out and
     * clears cookies for this panel's activity without waiting for the reply.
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

}
