/*
 * Stand-in for the Toutiao ad SDK's AppLogNewUtils: each call logs its name and arguments, nothing more.
 */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        Log.i(EventUtils.TAG, "onEventV3 " + event + " " + params);
    }
}
