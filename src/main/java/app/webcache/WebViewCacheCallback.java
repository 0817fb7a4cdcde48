package app.webcache;

/**
 * Holds the key, sign and view that onPageFinished copies into the owner after the first page
 * load.
 */
public final class WebViewCacheCallback implements CacheListener {

  public final WebViewCacheHolder owner;
  public final String cacheKey;
  public final String sign;
  public final PreloadableWebView webView;

  public WebViewCacheCallback(WebViewCacheHolder webViewCacheHolder, String str, String str2, PreloadableWebView preloadableWebView) {
    this.owner = webViewCacheHolder;
    this.cacheKey = str;
    this.sign = str2;
    this.webView = preloadableWebView;
  }
}
