package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * JavaScript and DOM storage on, which the SDK's pages need.
 */
public class DefaultWebSettings implements AgentWebSettings {
    private static DefaultWebSettings instance;

    public static DefaultWebSettings getInstance() {
        if (instance == null) {
            instance = new DefaultWebSettings();
        }
        return instance;
    }

    @Override
    public void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
