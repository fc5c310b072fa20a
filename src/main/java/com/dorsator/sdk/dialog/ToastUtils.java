package com.dorsator.sdk.dialog;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread.
 */
public class ToastUtils {

    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
