/*
 * A single shared manager that lays a web page over an activity's content. attach inflates the
 * layout, enables JavaScript, installs the global bridge, loads the URL and wires up the nav
 * buttons; open adds a result listener and a custom bridge and may hide the page. An upload pick
 * reported through onActivityResult is turned into a file path and sent with UploadTask. The
 * result then goes to GBFloat.uploadCallback. close removes the page and notifies the listener.
 */
package com.dorsator.sdk.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorsator.sdk.GBSDKListener;
import com.dorsator.sdk.R;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.network.ApiEndpoints;
import com.dorsator.sdk.ui.login.LoginManager;
import com.dorsator.sdk.ui.webview.jsbridge.JsBridgeInstaller;
import com.dorsator.sdk.ui.webview.jsjava.GBFloat;
import com.dorsator.sdk.ui.webview.jsjava.JsCallback;
import com.dorsator.sdk.ui.webview.jsjava.RequestCodes;
import com.dorsator.sdk.ui.webview.jsjava.TaskScheduler;
import com.dorsator.sdk.ui.webview.jsjava.UriResolver;

public class WebViewManager {
  private static WebViewManager instance;

  private View view;
  private GBProgressWebView webView;
  private GBSDKListener listener;
  /**
   * Holds the activity from the last attach; startUpload casts it to Activity.
   */
  private Context context;

  WebViewManager() {
  }

  /**
   * Creates the instance on the first call; later calls return the same one.
   */
  public static WebViewManager getInstance() {
    if (instance == null) {
      synchronized (LoginManager.class) {
        if (instance == null) {
          instance = new WebViewManager();
        }
      }
    }
    return instance;
  }

  private void handleResult(Intent data, int cropFlag){
    // When the result carries no Intent, the preset RequestCodes.outputUri is used instead.
    final Uri uri = (data == null ? RequestCodes.outputUri : data.getData());
    if (uri != null) {
      final String uploadUri = UriResolver.getPath(context, uri);
      startUpload(uploadUri);
    }
  }

  /**
   * Runs UploadTask with path, MIME type, upload URL and the field name "upload", with
   * GBFloat.uploadParamMap as extra form fields.
   */
  private void startUpload(String fileName){
    // The type comes from the extension, so "photo.jpg" gives "image/jpeg"; an unknown extension
    // gives null.
    String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    // The host is picked by the usePrimaryHost flag in the shared SDK state.
    String serviceUploadUrl = ApiEndpoints.buildUrl(GBSDKState.getInstance().usePrimaryHost, ApiEndpoints.serviceUploadApi);

    // 拿到选择的文件之后，回调并触发upload动作
    new UploadTask((Activity) context, new UploadResultListener(){

      @Override
      public String onResult(final String statusCode, final String responseContent) {
        if (GBFloat.uploadCallback != null) {
          // The JavaScript callback runs through TaskScheduler 50 ms later, not inside
          // onPostExecute.
          TaskScheduler.runDelayed(50L, new Runnable() {
            @Override
            public void run() {
              try {
                GBFloat.uploadCallback.invoke(statusCode, responseContent);
                // Cleared after one call, on success or failure, so each pending JavaScript
                // request gets one answer.
                GBFloat.uploadCallback = null;
              } catch (JsCallback.JsCallbackException e) {
                GBFloat.uploadCallback = null;
                e.printStackTrace();
              }
            }
          });
        }
        // UploadTask ignores this return value.
        return null;
      }

    }, GBFloat.uploadParamMap).execute(new String[]{fileName, contentType, serviceUploadUrl, "upload"});
  }

  /**
   * @param req_code
   * @param res_code
   * @param data
   */
  public void onActivityResult(int req_code, int res_code, Intent data) {
    int cropFlag = 0;
    // Results for other request codes, and cancelled picks, are ignored.
    if (req_code == RequestCodes.uploadRequestCode && res_code == Activity.RESULT_OK) {
      handleResult(data, cropFlag);
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Dispatches on the id of the button that was pressed.
      int id = view.getId();
      if (id == R.id.btn_webview_back) {
        webView.goBack();

      } else if (id == R.id.btn_webview_forward) {
        webView.goForward();

      } else if (id == R.id.btn_webview_refresh) {
        webView.reload();

      } else if (id == R.id.btn_webview_close) {
        close();
      }
    }
  };

  @SuppressLint("SetJavaScriptEnabled")
  public void attach(Activity activity, String url) {
    this.context = activity;
    view = LayoutInflater.from(activity).inflate(R.layout.gb_webview, null);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // addContentView puts the page on top of the activity's existing content instead of replacing
    // it.
    activity.addContentView(view, layoutParams);
    // The inflated layout must hold a GBProgressWebView with id gb_webview, or this assignment fails.
    webView = activity.findViewById(R.id.gb_webview);

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    // 引入全局jsbridge
    JsBridgeInstaller.getInstance().install(activity, url);

    webView.loadUrl(url);

    //导航
    ImageButton backButton = activity.findViewById(R.id.btn_webview_back);
    backButton.setOnClickListener(clickListener);
    ImageButton forwardButton = activity.findViewById(R.id.btn_webview_forward);
    forwardButton.setOnClickListener(clickListener);
    activity.findViewById(R.id.btn_webview_refresh).setOnClickListener(clickListener);
    activity.findViewById(R.id.btn_webview_close).setOnClickListener(clickListener);
    // Gives the web view the buttons so it can update their icons when each page finishes.
    webView.setNavButtons(backButton, forwardButton);
  }

  public void open(Activity activity, String payUrl, String jsname, Class jsinterface, GBSDKListener listener) {
    this.listener = listener;
    attach(activity, payUrl);
    // Replaces the default GBFloat bridge that the web view set up in its constructor.
    webView.setJsBridge(jsname, jsinterface);

    // The page is still attached and loading; it is only made invisible.
    if (GBSDKState.getInstance().gameConfig.hidePayPage) {
      hide();
    }
  }

  public void hide() {
    if (view != null) {
      // INVISIBLE keeps the page in the layout and running; only close removes it.
      view.setVisibility(View.INVISIBLE);
    }
  }

  public void close() {
    if (view != null) {
      // JavaScript is switched off before the view is removed.
      webView.getSettings().setJavaScriptEnabled(false);  //停止运行js
      ((ViewGroup) view.getParent()).removeView(view);

      // With view null, a second close does nothing; attach must run again before the page can be
      // used.
      webView = null;
      view = null;

      if (listener != null) {
        // The listener is told once with true, then dropped so it isn't called again.
        listener.message(true);
        listener = null;
      }
    }
  }
}
