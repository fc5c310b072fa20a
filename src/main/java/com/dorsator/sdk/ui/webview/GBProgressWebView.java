/*
 * A WebView that draws its own thin horizontal progress bar as a child view and keeps it pinned to
 * the visible top-left while the page scrolls. Load progress from the chrome client shows, updates
 * and hides the bar, and its web view client lets every link load in place. Once a page finishes,
 * it swaps the back and forward button icons to match the history. The buttons only change after
 * setNavButtons has been called, and setJsBridge swaps the chrome client while keeping the
 * progress handling.
 */
package com.dorsator.sdk.ui.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorsator.sdk.R;
import com.dorsator.sdk.ui.webview.jsjava.GBFloat;

public class GBProgressWebView extends WebView {
  private ProgressBar progressBar;
  private ImageButton backButton;
  private ImageButton forwardButton;

  public GBProgressWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    // Full width and 8 raw pixels tall; the height is not scaled for screen density.
    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8));
    progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.gb_web_progress_bar_states));
    addView(progressBar);
    // Starts with the GBFloat bridge; setJsBridge later replaces this client with another
    // ProgressChromeClient, so the bar keeps working with any bridge.
    setWebChromeClient(new ProgressChromeClient("GBFloat", GBFloat.class));
    // Field initializers run before the constructor body, so webViewClient is already built here.
    setWebViewClient(webViewClient);
  }

  /**
   * Both buttons are only read in onPageFinished, which skips icon updates while either one is
   * null.
   */
  public void setNavButtons(ImageButton back, ImageButton forward) {
    this.backButton = back;
    this.forwardButton = forward;
  }

  public void setJsBridge(String jsName, Class jsInterface) {
    setWebChromeClient(new ProgressChromeClient(jsName, jsInterface));
  }

  public class ProgressChromeClient extends JsChromeClient {

    ProgressChromeClient(String jsName, Class jsInterface) {
      super(jsName, jsInterface);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // 100 means the load is done; any lower value makes the bar visible again, so a new
      // navigation reporting 10 shows it at 10%.
      if (newProgress == 100) {
        progressBar.setVisibility(GONE);
      } else {
        if (progressBar.getVisibility() == GONE) {
          progressBar.setVisibility(VISIBLE);
        }
        progressBar.setProgress(newProgress);
      }
      super.onProgressChanged(view, newProgress);
    }
  }

  /**
   * Returning false from both overloads lets the WebView load every link itself.
   */
  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      }
      return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      if (backButton == null || forwardButton == null) {
        return;
      }

      // Uses the _ffffff drawable when history allows the move and the _8a8a8a one otherwise, for
      // each button.
      if (view.canGoBack()) {
        backButton.setImageResource(R.drawable.gb_web_left_ffffff);
      } else {
        backButton.setImageResource(R.drawable.gb_web_left_8a8a8a);
      }

      if (view.canGoForward()) {
        forwardButton.setImageResource(R.drawable.gb_web_right_ffffff);
      } else {
        forwardButton.setImageResource(R.drawable.gb_web_right_8a8a8a);
      }
    }
  };


  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // Moves the bar to the scroll offset so it stays at the top of the viewport; scrolling down
    // 300 px puts it at y = 300.
    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
    params.x = l;
    params.y = t;
    progressBar.setLayoutParams(params);
    super.onScrollChanged(l, t, oldl, oldt);
  }
}
