package com.ralrirex.mobile.config;

public class ApiConfig {
    /**
     * The same setting as Constants.BASE_URL, which TfzSDK.init copies here.
     */
    public static String baseUrl = Constants.BASE_URL;
}
