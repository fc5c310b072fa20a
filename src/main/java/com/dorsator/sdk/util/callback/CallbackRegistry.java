/*
 * Holds one process-wide, lazily made list of dismiss callbacks. register ignores a callback that
 * is already listed, so each one appears at most once, and every access is synchronized.
 */
package com.dorsator.sdk.util.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dismiss callbacks of the panels that are attached.
 */
public class CallbackRegistry {
    private static CallbackRegistry instance;
    private final List<DismissCallback> callbacks = new ArrayList<>();

    public interface DismissCallback {
        void onDismiss();
    }

    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * Duplicates are found with equals, through contains.
     */
    public synchronized void register(DismissCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregister(DismissCallback callback) {
        callbacks.remove(callback);
    }
}
