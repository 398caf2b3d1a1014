/*
 * Gives page script a closePage call. JavaScript-interface methods run on a WebView thread, not
 * the UI thread, so finish is posted to the activity's UI thread.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class TfzJSInterface {
    private final Activity activity;

    public TfzJSInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
