package com.ralrirex.mobile.record;

import com.ralrirex.mobile.utils.LogUtil;

/**
 * Logs the URLs the web views load and the cookies they carry.
 */
public class UrlRecorder {
    private static UrlRecorder instance;

    public static UrlRecorder getInstance() {
        if (instance == null) {
            instance = new UrlRecorder();
        }
        return instance;
    }

    public void recordLoadUrl(String url) {
        LogUtil.i("loadUrl " + url);
    }

    public void recordCookie(String url, String cookie) {
        LogUtil.i("cookie " + url + " " + cookie);
    }
}
