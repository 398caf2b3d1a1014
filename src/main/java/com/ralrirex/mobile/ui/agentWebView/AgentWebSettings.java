/*
 * One step that configures a WebView before use; DefaultWebSettings implements it.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;

public interface AgentWebSettings {
    void apply(WebView webView);
}
