/*
 * A plain holder of public fields with no logic. The three lists start empty, not null, so they
 * can be iterated before any config has arrived. The other object fields are null until set.
 */
package com.dorsator.sdk.model;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The game's settings from service-config, filled by ConfigRequest.
 */
public class GameConfig {
    /**
     * Starts false, and nothing here sets it, so readers can check it before relying on the other
     * fields.
     */
    public boolean loaded;
    public boolean debug;

    public String facebookId;
    public String fansPage;
    public String inviteButtonUrl;
    public String appLinkUrl;
    public String previewImageUrl;
    /**
     * Stays null until a value is assigned.
     */
    public Rect margin;

    public boolean hidePayPage;
    public String language;
    public String publisher;
    public int copyrightIssue;

    public ArrayList<String> testUsers = new ArrayList<>();
    public ArrayList<String> loginList = new ArrayList<>();
    public ArrayList<String> productIdSet = new ArrayList<>();

    public String appsFlyerDevKey;
    public String tapDbAppId;
    public String tapDbChannel;
    public boolean tapDbDebug;
    public String googleBase64;
    public int payCloseType;
    public String shareLink;
    public String fortumoServiceId;
    public String fortumoInAppSecret;
    public String upayAppKey;
    public String upaySecret;
    public String upayChannelKey;
    public String upayBuildDate;
    public String bluepaySecret;
    public String bluepayProductId;
}
