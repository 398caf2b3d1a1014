package com.ralrirex.mobile.config;

public class ApiConfig {
    /** Constants.BASE_URL, copied here by TfzSDK.init. */
    public static String baseUrl = Constants.BASE_URL;
}
