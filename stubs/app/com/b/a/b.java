/*
 * Stand-in for the analytics library that TrackerManager and ConfigRequest call as com.b.a.b. The
 * library and its service are not here: each member that the project calls records the call in
 * calls, in order, and does nothing else.
 */
package com.b.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class b {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public enum b_2 { TGTTypeRegistered }

    public enum a { TGTSexUnknown }

    /** Starts the library with the game's app id and channel. */
    public static void a(Activity activity, String appId, String channel, String version, boolean debug) {
        calls.add("init " + appId + " " + channel);
    }

    public static void a(Activity activity) {
        calls.add("resume");
    }

    public static void b(Activity activity) {
        calls.add("stop");
    }

    public static void a(int level) {
        calls.add("level " + level);
    }

    public static void a(String serverId) {
        calls.add("server " + serverId);
    }

    public static void a(String userId, b_2 type, a sex, int age, String name) {
        calls.add("user " + userId + " " + type + " " + sex);
    }

    public static void a(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
