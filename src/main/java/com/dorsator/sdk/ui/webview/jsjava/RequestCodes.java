package com.dorsator.sdk.ui.webview.jsjava;

import android.net.Uri;

/**
 * Activity request codes of the web view's pickers.
 */
public class RequestCodes {
    public static int uploadRequestCode = 0x6B01;
    /** Where a capture writes its file when the result carries no data. */
    public static Uri outputUri;
}
