/*
 * Builds and shows platform alert dialogs for the caller's activity: a two-button alert and a
 * one-button message. Every button goes through report, which first dismisses the dialog and then
 * passes the button code to the listener, so the caller learns which button was pressed through
 * one callback.
 */
package com.dorsator.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorsator.sdk.GBSDKListener;

/**
 * Alert dialogs whose buttons report their DialogInterface code (-1 positive, -2 negative) through
 * listener.message(int).
 */
public class DialogUtils {

    public static void showAlert(Activity activity, String title, String message, String positiveText, String negativeText, final GBSDKListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title leaves the dialog with no title bar rather than a blank one.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, report(listener));
        builder.setNegativeButton(negativeText, report(listener));
        builder.create().show();
    }

    /** One button; a forced dialog can't be dismissed with back. */
    public static void showMessageDialog(Activity activity, String title, String message, String okText, boolean force, final GBSDKListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // With force true the dialog is not cancelable, so back and an outside touch leave it open
        // and only the button closes it, reporting -1.
        builder.setCancelable(!force);
        builder.setPositiveButton(okText, report(listener));
        builder.create().show();
    }

    /**
     * Both buttons share this listener shape because the platform supplies which, for example
     * BUTTON_NEGATIVE (-2) for the second button of showAlert.
     */
    private static DialogInterface.OnClickListener report(final GBSDKListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A null listener only dismisses; GameBeginLogin's policy dialog passes null.
                if (listener != null) {
                    listener.message(which);
                }
            }
        };
    }
}
