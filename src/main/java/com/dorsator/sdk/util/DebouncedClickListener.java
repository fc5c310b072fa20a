package com.dorsator.sdk.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long lastClickTime;

    /**
     * Implement this in your subclass instead of onClick
     *
     * @param v The view that was clicked
     */
    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime >= 500L) { // 点击事件的时间间隔，毫秒
            lastClickTime = currentTime;

            onDebouncedClick(v);
        }
    }
}
