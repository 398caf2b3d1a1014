/*
 * Writes info-level log lines, all under the one TfzSDK tag.
 */
package com.ralrirex.mobile.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "TfzSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
