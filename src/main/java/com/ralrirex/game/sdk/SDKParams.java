/*
 * Loads the developer config properties from the app's assets once, when constructed, and answers
 * lookups from that table. A missing or unreadable file is only logged, so lookups then return
 * null.
 */
package com.ralrirex.game.sdk;

import android.content.Context;

import com.ralrirex.mobile.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

public class SDKParams {
    private final Properties properties = new Properties();

    public SDKParams(Context context) {
        try {
            InputStream is = context.getAssets().open("tfz_developer_config.properties");
            properties.load(is);
            is.close();
        } catch (Exception e) {
            LogUtil.i("no tfz_developer_config.properties: " + e);
        }
    }

    /**
     * Null for any key the file lacks.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }
}
