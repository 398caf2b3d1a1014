package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;

/**
 * A WebChromeListener that ignores the title; override what is needed.
 */
public class ChromeListener implements WebChromeListener {
    @Override
    public void onReceivedTitle(WebView view, String title) {
    }
}
