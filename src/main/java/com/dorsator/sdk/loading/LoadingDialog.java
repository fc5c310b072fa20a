/*
 * Keeps at most one loading spinner in static state, and shows or closes it only from runnables on
 * one main-looper Handler. showDelayed swaps any waiting show for a new one. dismiss posts a
 * runnable that cancels a waiting show and closes a shown dialog. Since both go through the same
 * queue, a show that is already due runs before a later dismiss, which then closes it.
 */
package com.dorsator.sdk.loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;

import com.dorsator.sdk.R;

/**
 * The one loading spinner. Requests finish on worker threads, so every change runs on the main
 * thread.
 */
public class LoadingDialog {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog dialog;
    private static Runnable pending;

    public static void show(Activity activity) {
        showDelayed(activity, 0);
    }

    /** Shows the spinner after the delay unless dismiss comes first. */
    public static void showDelayed(final Activity activity, long millis) {
        // Drops an earlier show that has not run yet, so two quick requests give one spinner with
        // the latest activity and delay.
        handler.removeCallbacks(pending);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                // A spinner already up is kept rather than stacked, and a finishing activity is
                // not given a new window.
                if (dialog != null || activity.isFinishing()) {
                    return;
                }
                dialog = new Dialog(activity, R.style.GBTransDialogStyle);
                dialog.setContentView(R.layout.gb_dialog_loading);
                dialog.setCancelable(false);
                dialog.findViewById(R.id.gb_dialog_img).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.gb_dialog_rotate_animation));
                dialog.show();
            }
        };
        handler.postDelayed(pending, millis);
    }

    public static void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancels a show still waiting, so showDelayed(activity, 500) followed by dismiss
                // at 200 ms shows nothing.
                handler.removeCallbacks(pending);
                pending = null;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
