/*
 * Sends each post on its own new thread as a URL-encoded form and reads the response body whole as
 * UTF-8. Any failure, including a null body or an HTTP error status that makes getInputStream
 * throw, yields a null result instead of an exception.
 */
package com.ralrirex.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.ralrirex.mobile.utils.LogUtil;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * Form posts on a background thread; the answer goes to the callback on the main thread.
 */
public class HttpUtils {
    private static HttpUtils instance;

    private HttpUtils() {
        // Installs a process-wide cookie store, so cookies a response sets go along with later
        // requests made through HttpURLConnection.
        CookieHandler.setDefault(new CookieManager());
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void post(final String url, final String body, final Map<String, String> headers, final HttpCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = connection.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body has no token, hence the "".
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    result = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                } catch (Exception e) {
                    LogUtil.i("post fail " + url + " " + e);
                }
                // Copied into a final local so the main-thread runnable can read it.
                final String answer = result;
                // A null callback makes the request fire-and-forget.
                if (callBack != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(answer);
                        }
                    });
                }
            }
        }).start();
    }
}
