/*
 * Showing and hiding only toggle the visibility of a single error view, built the first time it is
 * needed.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;

/**
 * Holds the web view; shows an error text over it while a page has failed.
 */
public class WebParentLayout extends FrameLayout {
    private TextView errorView;

    public WebParentLayout(Context context) {
        super(context);
    }

    /**
     * Made on the first call and reused afterwards. Added last, it draws over the web view and
     * covers it fully.
     */
    public void showErrorPage() {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setText(ResUtil.getStringId(getContext(), "tfz_str_load_error"));
            errorView.setGravity(Gravity.CENTER);
            errorView.setBackgroundColor(Color.WHITE);
            errorView.setTextColor(Color.DKGRAY);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Before any showErrorPage there is nothing to hide, so the call does nothing.
     */
    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
