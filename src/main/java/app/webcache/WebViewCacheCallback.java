/*
 * Holds the holder, cache key, sign and view that CacheWebViewClient copies into the holder once
 * the page finishes.
 */
package app.webcache;

public final class WebViewCacheCallback implements CacheListener {

  public final WebViewCacheHolder owner;
  public final String cacheKey;
  public final String sign;
  public final PreloadableWebView webView;

  public WebViewCacheCallback(WebViewCacheHolder owner, String cacheKey, String sign, PreloadableWebView webView) {
    this.owner = owner;
    this.cacheKey = cacheKey;
    this.sign = sign;
    this.webView = webView;
  }
}
