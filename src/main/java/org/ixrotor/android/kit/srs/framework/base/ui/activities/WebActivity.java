/*
 * Shows a web page in its own activity. open packs the url and title into extras and starts this
 * class through NavigationManager; setupContent reads them back to set up the title bar and load
 * the page, and back presses walk the page's history before leaving.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;

import com.dike.view.widget.ClickImageView;

import navigation.NavigationManager;

import org.ixrotor.android.kit.srs.sprite.R;

/** Shows a web page under a title bar with Back. */
public class WebActivity extends BaseActivity {

    public WebView webView;

    /** Opens the page at url with the title. */
    public static void open(String url, String title) {
        Bundle extras = new Bundle();
        // These keys must match the ones read in setupContent.
        extras.putString("key_url", url);
        extras.putString("key_title", title);
        NavigationManager.getInstance().startActivity(WebActivity.class, extras);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = intent.getStringExtra("key_url");
        // The title bar is bound to the window's views before its title or button is set.
        titleBar.bind(getWindow().getDecorView(), savedInstanceState);
        titleBar.setTitle(intent.getStringExtra("key_title"));
        titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setImageResource(R.drawable.ic_back);

        webView = findViewById(R.id.id_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /** Back goes through the page's history first. */
    @Override
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // false when no history remains, so the back press is not consumed here.
        return false;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy to release its resources.
            webView.destroy();
        }
        super.onDestroy();
    }
}
