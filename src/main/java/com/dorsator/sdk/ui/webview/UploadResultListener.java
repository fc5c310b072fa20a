/*
 * A callback that gets an upload's status code as text and the response body.
 */
package com.dorsator.sdk.ui.webview;

abstract class UploadResultListener {

    public abstract String onResult(String statusCode , String responseContent);

}
