/*
 * Holds the SDK's one shared state. init stores the game's activity, application, listener and
 * manifest meta-data, sets the base URL from meta-data TFZ_BASE_URL, then asks the server's
 * sdk/init and reports the outcome. Other classes read that state through the getters, so init
 * must come first. onResult and onLogout both hop to the main thread before calling the listener,
 * so results from background threads reach the game on its UI thread.
 */
package com.ralrirex.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.config.Constants;
import com.ralrirex.mobile.http.HttpCallBack;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

/**
 * The SDK's entry: the game calls init with its activity, then forwards onResume and onPause.
 */
public class TfzSDK {
    /**
     * Result codes sent to the listener's onResult. Each comes with a plain text message, except
     * login success, whose message is the uid.
     */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;

    private static TfzSDK instance;

    private Activity context;
    private Application application;
    private Bundle metaData;
    private SDKParams sdkParams;
    private TfzSDKListener listener;
    private TfzActivityCallbackAdapter activityCallback;

    public static TfzSDK getInstance() {
        if (instance == null) {
            instance = new TfzSDK();
        }
        return instance;
    }

    public void init(Activity activity, TfzSDKListener listener) {
        this.context = activity;
        this.application = activity.getApplication();
        this.listener = listener;
        try {
            // Manifest meta-data of the app; if the package lookup fails, this falls back to an
            // empty Bundle, whose getString returns null.
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        sdkParams = new SDKParams(activity);
        // Both copies of the base URL are set here. HTTP paths such as "sdk/init?" are appended
        // directly, so the meta-data value needs its trailing slash.
        Constants.BASE_URL = metaData.getString("TFZ_BASE_URL");
        ApiConfig.baseUrl = Constants.BASE_URL;
        AdAnalyticsHelper.registerActivityCallback();
        // Empty body; the answer arrives on the main thread.
        HttpUtils.getInstance().post(ApiConfig.baseUrl + "sdk/init?", "", null, new HttpCallBack() {
            @Override
            public void onResult(String result) {
                try {
                    // A null result from a failed request makes this constructor throw, as does a
                    // missing channel_callback, so both end in CODE_INIT_FAIL. Analytics init runs
                    // only after the flag is stored.
                    JSONObject json = new JSONObject(result);
                    SpHelperUtil.getInstance(application).put("channel_callback", json.getBoolean("channel_callback"));
                    AdAnalyticsHelper.init(application);
                    TfzSDK.this.onResult(CODE_INIT_SUCCESS, "init success");
                } catch (Exception e) {
                    TfzSDK.this.onResult(CODE_INIT_FAIL, "init fail");
                }
            }
        });
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The uid LoginActivity stored; empty before any login.
     */
    public String getSDKUserID() {
        return SpHelperUtil.getInstance(application).get("uid", "");
    }

    public void setActivityCallback(TfzActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * Forwards to the adapter given to setActivityCallback; without one, nothing happens.
     */
    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    /**
     * Posts to the main looper, so the listener runs on the UI thread whatever thread calls this;
     * with no listener set, the result is dropped.
     */
    public void onResult(final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    public void onLogout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }
}
