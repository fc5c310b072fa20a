package com.dorsator.sdk.model;

import org.json.JSONObject;

/**
 * Outcome of a sign-in request: success, the server's message and the user it returned.
 */
public class LoginResult {
    public boolean success;
    public String message = "Login failed";
    public GBSDKUserModel user;

    public void parseUser(JSONObject data, String loginType) {
        user = new GBSDKUserModel();
        user.uid = data.optString("uid");
        user.userName = data.optString("userName");
        user.token = data.optString("token");
        user.isBindEmail = data.optBoolean("isBindEmail");
        user.logintype = loginType;
    }
}
