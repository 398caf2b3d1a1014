/*
 * Stand-in for the Toutiao ad SDK's EventUtils: each call logs its name and arguments, nothing more.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    static final String TAG = "TeaAgent";

    public static void setRegister(String method, boolean success) {
        Log.i(TAG, "setRegister " + method + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.i(TAG, "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + success + " " + currencyAmount);
    }
}
