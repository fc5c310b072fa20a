/*
 * Stand-in for the game's native side (the cocos2d-x engine and its Lua scripts), which receives
 * SDKPlatformBase's native dispatchEvent, dispatchCustomEvent and getGameData. A Robolectric
 * shadow, set for every run in robolectric.properties: it records each event and prints it.
 * Robolectric does not reset it: clear events before a run.
 */
package org.cocos2dx.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(className = "org.cocos2dx.lua.SDKPlatformBase")
public class NativeSide {
    /** Each event as "code message", in the order it arrived. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void dispatchEvent(int code, String message) {
        record(code + " " + message);
    }

    @Implementation
    protected static void dispatchCustomEvent(String code, String message) {
        record(code + " " + message);
    }

    @Implementation
    protected static String getGameData(String data) {
        record("getGameData " + data);
        return "";
    }

    private static void record(String event) {
        events.add(event.trim());
        System.out.println("native side <- " + event.trim());
    }
}
