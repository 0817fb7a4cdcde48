/*
 * Routes WebView page events by mode. In mode 0 the target is a PreloadableWebView. Its first page
 * finish marks it loaded and, if a listener is attached, stores the callback's view and sign in
 * the holder and schedules an expiry one minute later. Each event is then passed to the view's
 * clientDelegate, if set. Any other mode uses the default WebViewClient behaviour, except that
 * page finish also runs script to hand the page HTML to a JavaScript interface, and every URL load
 * is overridden.
 */
package app.webcache;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

public final class CacheWebViewClient extends WebViewClient {

  /**
   * In mode 0, every callback casts target to PreloadableWebView, so target must be one; any other
   * value selects the default branch.
   */
  public final int mode;
  public final KeyEvent.Callback target;

  public CacheWebViewClient(KeyEvent.Callback callback, int mode) {
    this.mode = mode;
    this.target = callback;
  }

  @Override
  public final void onPageFinished(WebView webView, String url) {
    switch (this.mode) {
      case 0:
        PreloadableWebView preloadableWebView = (PreloadableWebView) this.target;
        // The pageLoaded flag limits the cache store to the first finish; later finishes only
        // reach the delegate.
        if (!preloadableWebView.pageLoaded) {
          LogUtils.d("PreloadableWebView", "webview load page finished");
          preloadableWebView.pageLoaded = true;
          CacheListener cacheListener = preloadableWebView.listener;
          if (cacheListener != null) {
            // Any listener that is not a WebViewCacheCallback throws ClassCastException here.
            WebViewCacheCallback webViewCacheCallback = (WebViewCacheCallback) cacheListener;
            LogUtils.i("WebViewCacheHolder", "cache set:" + webViewCacheCallback.cacheKey + "\nsign:" + webViewCacheCallback.sign);
            WebViewCacheHolder webViewCacheHolder = webViewCacheCallback.owner;
            webViewCacheHolder.webView = webViewCacheCallback.webView;
            webViewCacheHolder.sign = webViewCacheCallback.sign;
            Handler handler = webViewCacheHolder.handler;
            // Drops any pending message tagged with this same string before queuing a new one, so
            // only the latest timer stays queued; obj is set to that tag below so a later call can
            // remove it.
            handler.removeCallbacksAndMessages("WebViewCacheHolder");
            Message obtain = Message.obtain(handler, new WebViewCacheExpiry(webViewCacheCallback, 11));
            obtain.obj = "WebViewCacheHolder";
            // 60000 ms is one minute after the page finished.
            handler.sendMessageDelayed(obtain, 60000L);
          }
        }
        WebViewClient webViewClient = preloadableWebView.clientDelegate;
        if (webViewClient != null) {
          webViewClient.onPageFinished(webView, url);
          return;
        }
        return;
      default:
        // Sends the html element's inner HTML to a showSource method on the object registered as
        // window.android, which must have been added to this view.
        webView.loadUrl("javascript:window.android.showSource(''+document.getElementsByTagName('html')[0].innerHTML+'');");
        super.onPageFinished(webView, url);
        return;
    }
  }

  @Override
  public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
    switch (this.mode) {
      case 0:
        // With no delegate the event is dropped: super is not called.
        WebViewClient webViewClient = ((PreloadableWebView) this.target).clientDelegate;
        if (webViewClient != null) {
          webViewClient.onPageStarted(webView, url, favicon);
          return;
        }
        return;
      default:
        super.onPageStarted(webView, url, favicon);
        return;
    }
  }

  @Override
  public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    switch (this.mode) {
      case 0:
        WebViewClient webViewClient = ((PreloadableWebView) this.target).clientDelegate;
        if (webViewClient != null) {
          webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
          return;
        }
        return;
      default:
        super.onReceivedError(webView, errorCode, description, failingUrl);
        return;
    }
  }

  @Override
  public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    switch (this.mode) {
      case 0:
        WebViewClient webViewClient = ((PreloadableWebView) this.target).clientDelegate;
        if (webViewClient != null) {
          webViewClient.onReceivedSslError(webView, sslErrorHandler, sslError);
          return;
        }
        return;
      default:
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        return;
    }
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
    switch (this.mode) {
      case 0:
        WebViewClient webViewClient = ((PreloadableWebView) this.target).clientDelegate;
        // Returning true stops the WebView from loading the URL itself, so without a delegate no
        // navigation happens.
        return webViewClient != null ? webViewClient.shouldOverrideUrlLoading(webView, url) : true;
      default:
        return true;
    }
  }
}
