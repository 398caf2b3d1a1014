package com.ralrirex.mobile.http;

public interface HttpCallBack {
    /** On the main thread: the answer, or null when the request failed. */
    void onResult(String result);
}
