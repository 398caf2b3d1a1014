/*
 * Both callbacks work without their collaborators: a null indicator or listener only skips that
 * part.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the load's progress on the indicator, hidden when done, and hands the title on.
 */
public class AgentWebChromeClient extends WebChromeClient {
    private final ProgressBar indicator;
    private final WebChromeListener listener;

    public AgentWebChromeClient(ProgressBar indicator, WebChromeListener listener) {
        this.indicator = indicator;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100. The bar stays visible below 100 and is hidden at 100, so a
        // reload shows it again on its first update.
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }
}
