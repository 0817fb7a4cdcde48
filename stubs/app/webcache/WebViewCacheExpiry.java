// Stand-in for a Runnable into which R8 merged several tasks, chosen by kind; kind 11 is the Douyin
// SDK's web-view cache expiry: the cached view and sign are dropped if they are still the callback's.
package app.webcache;

public final class WebViewCacheExpiry implements Runnable {
    public final Object target;
    public final int kind;

    public WebViewCacheExpiry(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11) {
            WebViewCacheCallback callback = (WebViewCacheCallback) target;
            WebViewCacheHolder owner = callback.owner;
            if (owner.webView == callback.webView) {
                owner.webView = null;
                owner.sign = null;
                callback.webView.destroy();
            }
        }
    }
}
