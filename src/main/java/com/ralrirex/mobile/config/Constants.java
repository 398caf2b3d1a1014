package com.ralrirex.mobile.config;

public class Constants {
    /**
     * The SDK server, with a trailing slash; TfzSDK.init sets it from the meta-data TFZ_BASE_URL.
     */
    public static String BASE_URL;
}
