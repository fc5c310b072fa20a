package com.dorsator.sdk.model;

/**
 * One menu or tip entry of service-init.
 */
public class UrlEntry {
    public String key;
    public String title;
    public String icon;
    public String href;
    public String time;
    public String langs;
    public String tmsEffect;
    public String tmsExpire;
}
