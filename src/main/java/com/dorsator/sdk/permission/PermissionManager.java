/*
 * Handles three runtime permissions that are matched by index across PERMISSIONS, CODES and HINTS.
 * requestMultiPermissions reports the already granted ones at once through the callback and asks
 * for the rest in one system request under CODE_MULTI_PERMISSION. onRequestPermissionsResult then
 * maps each answered permission back to its code, either calling onGranted or toasting that
 * permission's hint.
 */
package com.dorsator.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.dorsator.sdk.R;
import com.dorsator.sdk.dialog.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the SDK needs and reports the result of each one by its code.
 */
public class PermissionManager {
    public static final int CODE_MULTI_PERMISSION = 100;
    public static final int CODE_READ_PHONE_STATE = 101;
    public static final int CODE_READ_EXTERNAL_STORAGE = 102;
    public static final int CODE_PAY_PERMISSION = 103;

    /**
     * Index p here must line up with CODES[p] and HINTS[p], so the three arrays have to keep the
     * same order and length.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS
    };
    private static final int[] CODES = {CODE_READ_PHONE_STATE, CODE_READ_EXTERNAL_STORAGE, CODE_PAY_PERMISSION};
    private static final int[] HINTS = {
            R.string.gb_permission_read_phone_hint,
            R.string.gb_permission_read_external_hint,
            R.string.gb_permission_send_sms_hint
    };

    public interface PermissionCallback {
        void onGranted(int code);
    }

    public static void requestMultiPermissions(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // For example, with phone state granted and storage not, onGranted(101) runs at once and
        // storage goes into the request.
        for (int p = 0; p < PERMISSIONS.length; p++) {
            if (activity.checkSelfPermission(PERMISSIONS[p]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(PERMISSIONS[p]);
            } else {
                callback.onGranted(CODES[p]);
            }
        }
        // When all three are granted no system dialog is opened.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * Matches answers by permission name rather than by requestCode, and skips names that are not
     * in PERMISSIONS.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // Bounded by both arrays, so empty arrays from an interrupted request do nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            for (int p = 0; p < PERMISSIONS.length; p++) {
                if (!PERMISSIONS[p].equals(permissions[i])) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(CODES[p]);
                } else {
                    // A denial gets only the hint toast and no callback.
                    ToastUtils.showToast(activity, activity.getString(HINTS[p]));
                }
            }
        }
    }
}
