package com.ralrirex.mobile.config;

public class Constants {
    /** The SDK server, ending in "/": the meta-data TFZ_BASE_URL. */
    public static String BASE_URL;
}
