/*
 * Reads and writes boolean and string values in the private preferences file "tfz_sdk".
 * getInstance builds a new wrapper on each call, but every wrapper opens that same file.
 */
package com.ralrirex.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelperUtil {
    private final SharedPreferences sp;

    private SpHelperUtil(Context context) {
        sp = context.getSharedPreferences("tfz_sdk", Context.MODE_PRIVATE);
    }

    public static SpHelperUtil getInstance(Context context) {
        return new SpHelperUtil(context);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * straight after sees the new value.
     */
    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
