/*
 * Builds its whole content from one WebView created in code, points it at the url extra and
 * releases it when the activity ends.
 */
package com.android.launcher3.lockscreen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.launcher3.BaseActivity;

/**
 * Shows the page given in the "url" extra, e.g. the privacy policy. Links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // With no client set, a tapped link would be handed to an outside browser instead.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected boolean hasFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's internal resources; the view must not be used afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
