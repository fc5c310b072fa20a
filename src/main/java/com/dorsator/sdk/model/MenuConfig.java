package com.dorsator.sdk.model;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The user menu from service-init, filled by MenuRequest.
 */
public class MenuConfig {
    public Rect margin;
    public boolean show;
    public List<UrlEntry> menu = new ArrayList<>();
    public List<UrlEntry> tips = new ArrayList<>();
}
