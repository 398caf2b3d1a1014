package com.ralrirex.mobile.http;

public interface HttpCallBack {
    /**
     * The answer's body, or null when the request failed. Called on the main thread.
     */
    void onResult(String result);
}
