/*
 * Holds a static on/off switch and tag for SDK logging. Each log call writes the key and value
 * joined by one space, and only while the switch is on.
 */
package com.dorsator.sdk.log;

import android.util.Log;

/**
 * SDK log, written to android.util.Log only while logging is on.
 */
public class Logger {
    private static boolean logging;
    private static String tag = "GBSDK";

    /**
     * Sets both the flag and the tag, so turning logging off still replaces the tag with logTag.
     */
    public static void setLogging(boolean on, String logTag) {
        logging = on;
        tag = logTag;
    }

    public static void logInfo(String key, String value) {
        if (logging) {
            Log.i(tag, key + " " + value);
        }
    }

    public static void logDebug(String key, String value) {
        if (logging) {
            Log.d(tag, key + " " + value);
        }
    }
}
