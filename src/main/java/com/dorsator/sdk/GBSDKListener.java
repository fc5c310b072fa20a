/*
 * Callback base class whose methods all have empty bodies, so a subclass overrides only the
 * results it needs and ignores the rest. GBSDK hands instances to its managers and overrides
 * message(int) itself to handle the exit dialog.
 */
package com.dorsator.sdk;

import com.dorsator.sdk.model.GBSDKUserModel;

public abstract class GBSDKListener {

    public void message(boolean result) {
    }

    public void message(String uid) {
    }

    public void login(boolean result, String uid, GBSDKUserModel sdkUserModel) {
    }

    public void login(boolean result, String uid, GBSDKUserModel sdkUserModel, boolean isNewMember) {
    }

    public void logout(boolean result, String uid) {
    }

    /**
     * In backPressed this receives the dialog button code.
     */
    public void message(int code) {
    }

    public void purchase(boolean result, String message) {
    }

    public void purchase(boolean result, String productId, String transactionId) {
    }

    public void purchase(boolean result, String productId, String transactionId, String receipt) {
    }

    public void purchaseCancel() {
    }

    public void checkUpload(boolean res) {
    }

    public void stats(String message) {
    }

    public void tracker(String type) {
    }

    public void fbInvite(String result) {
    }

    public void fbLike(String result, String temp) {
    }
}
