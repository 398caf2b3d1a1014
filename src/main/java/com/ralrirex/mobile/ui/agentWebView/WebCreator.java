/*
 * Builds a web view's surrounding layout with create, then exposes the web view, the progress bar
 * and the parent layout.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public interface WebCreator {
    WebCreator create();

    WebView getWebView();

    ProgressBar getIndicator();

    FrameLayout getWebParentLayout();
}
