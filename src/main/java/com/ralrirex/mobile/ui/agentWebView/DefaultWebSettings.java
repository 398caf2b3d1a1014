/*
 * One shared instance turns on JavaScript and DOM storage for each web view it is applied to; the
 * pay page's JavaScript interface works only with JavaScript on.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebSettings;
import android.webkit.WebView;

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
