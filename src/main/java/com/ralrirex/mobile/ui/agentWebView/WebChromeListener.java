/*
 * Receives page titles as AgentWebChromeClient passes them on.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;

public interface WebChromeListener {
    void onReceivedTitle(WebView view, String title);
}
