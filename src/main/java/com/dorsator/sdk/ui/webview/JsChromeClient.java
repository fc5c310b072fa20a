/*
 * A chrome client built on JsBridgeBase, which it is given a JavaScript name and an interface
 * class. JavaScript alerts appear as a native dialog that can't be cancelled. Prompts and progress
 * go on to the base class. File chooser requests go to an optional FileChooserCallback.
 */
package com.dorsator.sdk.ui.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorsator.sdk.ui.webview.jsjava.JsBridgeBase;

public class JsChromeClient extends JsBridgeBase {
  /**
   * When null, file chooser requests are declined and left to the WebView.
   */
  private FileChooserCallback fileCallback;

  public JsChromeClient(String jsName, Class jsInterface) {
    super(jsName, jsInterface);
  }

  public interface FileChooserCallback {
    public void onFileChosen(ValueCallback<Uri[]> uploadMsg, String viewName);
  }

  public void invokeFileCallback(ValueCallback<Uri[]> uploadMsg, String viewName) {
    // Needs fileCallback set; onShowFileChooser checks this before calling.
    fileCallback.onFileChosen(uploadMsg, viewName);
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    builder.setTitle("Alert");
    builder.setMessage(message);
    builder.setPositiveButton(android.R.string.ok,
        new AlertDialog.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Confirming the result lets the page's alert() call return.
            result.confirm();

          }
        });
    // Not cancelable, so OK is the only way to dismiss it and confirm the result.
    builder.setCancelable(false);
    builder.create().show();
    return super.onJsAlert(view, url, message, result);
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    return super.onJsPrompt(view, url, message, defaultValue, result);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
  }

  /**
   * Returning true tells the WebView that filePathCallback will be answered by the callback; an
   * empty view name is passed. With no callback set, false leaves the request to the WebView.
   */
  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    if (fileCallback == null) {
      return false;
    }
    invokeFileCallback(filePathCallback, "");
    return true;
  }
}
