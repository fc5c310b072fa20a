package com.dorsator.sdk.ui.webview.jsjava;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread.
 */
public class TaskScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runDelayed(long millis, Runnable task) {
        handler.postDelayed(task, millis);
    }
}
