/*
 * Lets the page inside a dialog close it: close is called from script on a WebView thread and
 * posts the dismiss to the activity's UI thread.
 */
package com.ralrirex.mobile.ui.kefu;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.webkit.JavascriptInterface;

public class KefuJSInterface {
    private final DialogFragment dialog;
    private final Activity activity;

    public KefuJSInterface(DialogFragment dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
