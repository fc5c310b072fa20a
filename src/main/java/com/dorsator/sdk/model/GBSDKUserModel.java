package com.dorsator.sdk.model;

import java.io.Serializable;

/**
 * A signed-in user; PreferenceStorage keeps it serialized with its strings encrypted.
 */
public class GBSDKUserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String userName;
    public String token;
    public String psd;
    public String cookie;
    public boolean isBindEmail;
    public String logintype;
}
