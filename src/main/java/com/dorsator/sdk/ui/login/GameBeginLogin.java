/*
 * Runs the account screens as a stack of views added over the activity's content, with the top
 * screen last in screens. Each push wires the screen's clickable ids to onDebouncedClick, which
 * pops, pushes or starts a request depending on the id. Name and password are checked locally
 * before AccountLoginRequest or RegisterRequest runs with the loading spinner up. resultListener
 * brings the answer back to the UI thread, stores the credentials on success, clears every screen
 * and then tells the game's listener.
 */
package com.dorsator.sdk.ui.login;

import android.app.Activity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.R;
import com.dorsator.sdk.dialog.DialogUtils;
import com.dorsator.sdk.dialog.ToastUtils;
import com.dorsator.sdk.loading.LoadingDialog;
import com.dorsator.sdk.login.request.AccountLoginRequest;
import com.dorsator.sdk.login.request.RegisterRequest;
import com.dorsator.sdk.login.request.SmsCodeRequest;
import com.dorsator.sdk.model.GBSDKUserModel;
import com.dorsator.sdk.util.DebouncedClickListener;
import com.dorsator.sdk.util.PreferenceStorage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GameBegin account screens over the login panel: log in, register and retrieve the password by
 * e-mail. Back returns to the screen below, close returns to the login panel. A login or register
 * result reaches the listener on the UI thread as login(success, message, user, false).
 */
public class GameBeginLogin extends DebouncedClickListener {
    /**
     * The same keys name the request parameters and the stored credentials, so saveCredentials and
     * getSavedCredentials read the same entries.
     */
    private static final String KEY_USER = "userName";
    private static final String KEY_PSD = "password";
    /**
     * Bounds on the trimmed name, inclusive, counted in chars.
     */
    private static final int NAME_MIN = 6;
    private static final int NAME_MAX = 32;

    private Activity activity;
    private GBSDKListener listener;
    private final ArrayList<View> screens = new ArrayList<>();

    /**
     * Must come first: every other method uses the activity and listener stored here.
     */
    public void login(Activity activity, GBSDKListener listener) {
        this.activity = activity;
        this.listener = listener;
        push(R.layout.gb_login_gamebegin, R.id.gb_gamebegin_close, R.id.gb_gamebegin_back,
                R.id.gb_gamebegin_login_btn, R.id.gb_gamebegin_retrieve_psd_btn, R.id.gb_gamebegin_register_btn);
        // Prefills the fields with the credentials saved after the last successful login or
        // register.
        HashMap<String, String> saved = PreferenceStorage.getSavedCredentials(activity, KEY_USER, KEY_PSD);
        field(R.id.gb_login_username).setText(saved.get(KEY_USER));
        field(R.id.gb_login_psd).setText(saved.get(KEY_PSD));
    }

    /**
     * Every id listed must exist in the layout, or findViewById returns null and
     * setOnClickListener throws.
     */
    private void push(int layout, int... clickableIds) {
        View screen = LayoutInflater.from(activity).inflate(layout, null);
        // The view is inflated without a parent, so these match-parent params decide its size when
        // it is laid over the content.
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int id : clickableIds) {
            screen.findViewById(id).setOnClickListener(this);
        }
        screens.add(screen);
    }

    private void pop() {
        // Needs a non-empty stack; back buttons exist only on pushed screens, so a press always
        // has a screen to remove.
        View screen = screens.remove(screens.size() - 1);
        ((ViewGroup) screen.getParent()).removeView(screen);
    }

    private void popAll() {
        while (!screens.isEmpty()) {
            pop();
        }
    }

    /**
     * Searches the whole activity window, so each id must be unique among the stacked screens and
     * the views beneath them.
     */
    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Override
    public void onDebouncedClick(View v) {
        int id = v.getId();
        // A close button on any screen clears the whole stack, back to the login panel.
        if (id == R.id.gb_gamebegin_close || id == R.id.gb_register_close || id == R.id.gb_login_retrieve_close) {
            popAll();
        } else if (id == R.id.gb_gamebegin_back || id == R.id.gb_register_back || id == R.id.gb_login_retrieve_back) {
            pop();
        } else if (id == R.id.gb_gamebegin_register_btn) {
            push(R.layout.gb_login_gamebegin_register, R.id.gb_register_close, R.id.gb_register_back,
                    R.id.gb_register_btn, R.id.gb_register_check_box, R.id.gb_register_policy_btn);
        } else if (id == R.id.gb_gamebegin_retrieve_psd_btn) {
            push(R.layout.gb_login_gamebegin_retrieve, R.id.gb_login_retrieve_close, R.id.gb_login_retrieve_back,
                    R.id.gb_login_retrieve_next_btn);
        } else if (id == R.id.gb_register_check_box) {
            // The tick view's visibility is the agreement state that the register button reads
            // later.
            View checked = activity.findViewById(R.id.gb_register_check_box_yes);
            checked.setVisibility(checked.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.gb_register_policy_btn) {
            // Not forced and with no listener, so back or OK just closes it.
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.gb_privacy_name),
                    activity.getString(R.string.gb_privacy_content), activity.getString(R.string.gb_privacy_ok), false, null);
        } else if (id == R.id.gb_gamebegin_login_btn) {
            // A null result means a toast has already said what is wrong.
            HashMap<String, String> params = checkAccount(R.id.gb_login_username, R.id.gb_login_psd);
            if (params != null) {
                LoadingDialog.show(activity);
                new AccountLoginRequest().login(activity, params, resultListener(params));
            }
        } else if (id == R.id.gb_register_btn) {
            HashMap<String, String> params = checkAccount(R.id.gb_register_username, R.id.gb_register_psd);
            if (params == null) {
                return;
            }
            // Registering needs the policy tick showing; otherwise only a toast appears and no
            // request is sent.
            if (activity.findViewById(R.id.gb_register_check_box_yes).getVisibility() != View.VISIBLE) {
                ToastUtils.showToast(activity, activity.getString(R.string.gb_login_gamebegin_privacy_policy_check_text));
                return;
            }
            LoadingDialog.show(activity);
            new RegisterRequest().register(activity, params, resultListener(params));
        } else if (id == R.id.gb_login_retrieve_next_btn) {
            retrieve(field(R.id.gb_login_retrieve_edit).getText().toString().trim());
        }
    }

    /** The name and password as request parameters, or null after a toast says what is wrong. */
    private HashMap<String, String> checkAccount(int nameId, int psdId) {
        // The name is trimmed but the password is not, so spaces in a password are kept.
        String name = field(nameId).getText().toString().trim();
        String psd = field(psdId).getText().toString();
        // 0 means no error; resource ids are never 0.
        int error = 0;
        if (name.isEmpty()) {
            error = R.string.gb_login_name_no_empty;
        } else if (name.length() < NAME_MIN || name.length() > NAME_MAX) {
            error = R.string.gb_login_name_wrong_length;
        } else if (psd.isEmpty()) {
            error = R.string.gb_login_psd_no_empty;
        }
        if (error != 0) {
            ToastUtils.showToast(activity, activity.getString(error));
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_USER, name);
        params.put(KEY_PSD, psd);
        return params;
    }

    private void retrieve(String email) {
        // The address must match the platform's e-mail pattern before any request or spinner.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.showToast(activity, activity.getString(R.string.gb_login_retrieve_input_cerrect_email));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        LoadingDialog.show(activity);
        new SmsCodeRequest().sendSmsCode(activity, params, new GBSDKListener() {
            // Whatever message the request reports closes the spinner and is toasted; the screen
            // stays open.
            @Override
            public void message(String message) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(activity, message);
            }
        });
    }

    /** The requests answer on their worker thread; the result is taken back to the UI thread. */
    private GBSDKListener resultListener(final HashMap<String, String> params) {
        return new GBSDKListener() {
            @Override
            public void login(final boolean success, final String message, final GBSDKUserModel user) {
                // runOnUiThread is needed because popAll and the listener touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        if (!success) {
                            ToastUtils.showToast(activity, message);
                            return;
                        }
                        // Only a successful result saves the typed name and password, which the
                        // next login() prefills.
                        PreferenceStorage.saveCredentials(activity, params, KEY_USER, KEY_PSD);
                        // The screens are cleared before the game is told, so the game sees the
                        // login panel as it was.
                        popAll();
                        listener.login(true, message, user, false);
                    }
                });
            }
        };
    }
}
