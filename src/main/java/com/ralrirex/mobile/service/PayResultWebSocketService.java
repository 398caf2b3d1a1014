/*
 * Each start reads order_id from shared preferences and opens a WebSocket to pay/result on the
 * base URL's host. On the first message it reports the result, closes the socket and stops the
 * service.
 */
package com.ralrirex.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.Constants;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Waits on the server's WebSocket for the result of the stored order, then reports it.
 */
public class PayResultWebSocketService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PayResultWebSocketService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String orderId = SpHelperUtil.getInstance(this).get("order_id", "");
        // replaceFirst turns the scheme's leading http into ws, so https becomes wss and http
        // becomes ws. An empty order_id still connects, with an empty parameter.
        String url = Constants.BASE_URL.replaceFirst("^http", "ws") + "pay/result?order_id=" + orderId;
        LogUtil.i("pay result " + url);
        new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(final WebSocket webSocket, final String text) {
                // OkHttp calls onMessage on its own thread, so the report, the close and stopSelf
                // are posted to the main thread; 1000 is the normal-closure code.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(text);
                        webSocket.close(1000, null);
                        stopSelf();
                    }
                });
            }
        });
        // The system does not restart the service if it kills it, so a lost connection means no
        // result is reported.
        return START_NOT_STICKY;
    }

    private void onPayResult(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Only status 1 counts as success. A missing status throws and is only logged,
            // reporting nothing. is_report and dd_amount default to false and 0 when absent.
            boolean success = json.getInt("status") == 1;
            AdAnalyticsHelper.setPurchase(success, json.optBoolean("is_report"), json.optInt("dd_amount"));
            if (success) {
                AdAnalyticsHelper.trackRecharge();
            }
            TfzSDK.getInstance().onResult(success ? TfzSDK.CODE_PAY_SUCCESS : TfzSDK.CODE_PAY_FAIL, success ? "pay success" : "pay fail");
        } catch (Exception e) {
            LogUtil.i("pay result " + text + " " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
