/*
 * Keeps one process-wide cached WebView and its sign, plus the main-thread handler that queues
 * expiry of that cache.
 */
package app.webcache;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;

public final class WebViewCacheHolder {

  public static volatile WebViewCacheHolder instance;
  public Handler handler;
  public WebView webView;
  public String sign;

  // Builds a key from the request's bundle entries, ignoring time-related keys.
  public static String buildCacheKey(Authorization.Request request) {
    Bundle bundle = new Bundle();
    request.toBundle(bundle);
    StringBuilder sb = new StringBuilder();
    for (String key : bundle.keySet()) {
      // Keys containing "time" are skipped, so requests that differ only in such entries give the
      // same key.
      if (!key.contains("time")) {
        sb.append(key);
        sb.append(bundle.get(key));
      }
    }
    return sb.toString();
  }

  public static WebViewCacheHolder getInstance() {
    // The null check and lock are repeated; instance is volatile and assigned last, so other
    // threads see it only with its fields set.
    if (instance == null) {
      synchronized (WebViewCacheHolder.class) {
        if (instance == null) {
          WebViewCacheHolder webViewCacheHolder = new WebViewCacheHolder();
          webViewCacheHolder.webView = null;
          webViewCacheHolder.sign = null;
          webViewCacheHolder.handler = ThreadUtils.getMainHandler();
          instance = webViewCacheHolder;
        }
      }
    }
    return instance;
  }
}
