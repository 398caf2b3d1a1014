/*
 * create assembles the views once, and the getters then hand out the parts to the caller.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Puts the web view, with a progress bar on top, into a WebParentLayout in the container.
 */
public class DefaultWebCreator implements WebCreator {
    private final Activity activity;
    private final ViewGroup container;
    private final ViewGroup.LayoutParams layoutParams;
    private WebView webView;
    private ProgressBar indicator;
    private WebParentLayout parentLayout;

    /**
     * The web view may be null, in which case create makes one.
     */
    public DefaultWebCreator(Activity activity, ViewGroup container, ViewGroup.LayoutParams layoutParams, WebView webView, WebErrorHandler errorHandler) {
        this.activity = activity;
        this.container = container;
        this.layoutParams = layoutParams;
        this.webView = webView;
    }

    /**
     * Must run before the getters, which return null until then (the web view only when none was
     * passed in). Children draw in the order they are added, so the indicator, added second, sits
     * over the web view's top 8 pixels. Null layoutParams make the layout fill the container.
     * Returns itself so calls can chain.
     */
    @Override
    public WebCreator create() {
        if (webView == null) {
            webView = new WebView(activity);
        }
        parentLayout = new WebParentLayout(activity);
        parentLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        parentLayout.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        container.addView(parentLayout, layoutParams != null ? layoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressBar getIndicator() {
        return indicator;
    }

    @Override
    public FrameLayout getWebParentLayout() {
        return parentLayout;
    }
}
