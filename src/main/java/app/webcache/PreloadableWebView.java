/*
 * A WebView set up to load a page and report when it is ready. It fills its parent and enables
 * JavaScript and DOM storage. It turns off saved passwords and file access. It installs a mode-0
 * CacheWebViewClient, which reports the first page finish to the listener and forwards events to
 * clientDelegate. Each loadUrl(String) call adds environment headers from DouYinSdkContext.
 */
package app.webcache;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;

import java.util.HashMap;
import java.util.Map;

public final class PreloadableWebView extends WebView {

  public boolean pageLoaded = false;
  public WebViewClient clientDelegate = null;
  public CacheListener listener = null;

  public PreloadableWebView(Context context) {
    // MutableContextWrapper allows the base context to be replaced later through setBaseContext.
    super(new MutableContextWrapper(context));
    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    WebSettings settings = getSettings();
    settings.setDomStorageEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setJavaScriptEnabled(true);
    settings.setSavePassword(false);
    settings.setAllowFileAccess(false);
    setWebViewClient(new CacheWebViewClient(this, 0));
  }

  private Map<String, String> getHeaders() {
    HashMap<String, String> hashMap = new HashMap<>();
    // If both flags are set, the first branch wins. A null product name skips its branch, so the
    // map may be empty.
    if (DouYinSdkContext.inst().isBoe() && DouYinSdkContext.inst().getBoeProd() != null) {
      hashMap.put("x-use_boe", "1");
      hashMap.put("x-tt-env", DouYinSdkContext.inst().getBoeProd());
    } else if (DouYinSdkContext.inst().isPpe() && DouYinSdkContext.inst().getPpeProd() != null) {
      hashMap.put("x-use_ppe", "1");
      hashMap.put("x-tt-env", DouYinSdkContext.inst().getPpeProd());
    }
    return hashMap;
  }

  @Override // android.webkit.WebView
  public final void loadUrl(String url) {
    // Passes the one-argument call on to the two-argument overload with the computed headers.
    loadUrl(url, getHeaders());
  }

  public void setListener(CacheListener listener) {
    this.listener = listener;
  }
}
