/*
 * Stand-in for the SDK server (sign-in, billing, update), on MockWebServer. Orders stay unpaid
 * until a test's own call to markPaid. Run: main [port], 8080 by default.
 */
package com.ralrirex.stub;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SdkServerStub extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /** What sdk/init answers as "channel_callback". */
    public volatile boolean channelCallback = true;
    public volatile boolean ranges = true;
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final List<String> tokens = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final Set<String> paid = new HashSet<>();

    public SdkServerStub start(int port) throws Exception {
        server.setDispatcher(this);
        server.start(port);
        return this;
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new SdkServerStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
        Thread.currentThread().join();
    }

    /** The order's form fields, as decrypted. */
    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
        notifyPaid(orderId);
    }

    private synchronized void notifyPaid(String orderId) {
        WebSocket socket = sockets.get(orderId);
        if (socket != null && paid.contains(orderId)) {
            socket.send("{\"status\":1,\"is_report\":true,\"dd_amount\":" + orders.get(orderId).get("price") + "}");
        }
    }

    public static byte[] apk(String name) {
        byte[] body = new byte[40000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (name.hashCode() * 31 + i * 7);
        }
        return body;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String body = request.getBody().clone().readUtf8();
        if (path.equals("/sdk/init")) {
            return json("{\"code\":0,\"channel_callback\":" + channelCallback + "}");
        } else if (path.equals("/login/login")) {
            return login(form(body));
        } else if (path.equals("/login/logout")) {
            return json("{\"code\":0}");
        } else if (path.equals("/pay/index")) {
            return pay(body);
        } else if (path.equals("/pay/result")) {
            final String orderId = request.getRequestUrl().queryParameter("order_id");
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    synchronized (SdkServerStub.this) {
                        sockets.put(orderId, webSocket);
                        notifyPaid(orderId);
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(1000, null);
                }
            });
        } else if (path.equals("/user/center")) {
            return new MockResponse().setBody("<html><head><title>User center</title></head><body>tab "
                    + request.getRequestUrl().queryParameter("tab") + "</body></html>");
        } else if (path.startsWith("/update/") && path.endsWith(".apk")) {
            byte[] apk = apk(path.substring(8));
            String range = ranges ? request.getHeader("Range") : null;
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            MockResponse response = new MockResponse().setBody(new Buffer().write(Arrays.copyOfRange(apk, from, apk.length)));
            return range == null ? response : response.setResponseCode(206)
                    .setHeader("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse login(Map<String, String> form) {
        String username = form.get("username");
        String password = passwords.get(username);
        boolean register = password == null;
        if (register) {
            passwords.put(username, form.get("password"));
        } else if (!password.equals(form.get("password"))) {
            return json("{\"code\":1,\"msg\":\"wrong password\"}");
        }
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        tokens.add(token);
        int uid = 100000 + new ArrayList<>(passwords.keySet()).indexOf(username);
        return json("{\"code\":0,\"uid\":\"" + uid + "\",\"token\":\"" + token + "\",\"register\":" + register + "}");
    }

    private MockResponse pay(String body) {
        for (String token : tokens) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(token.getBytes("UTF-8"), "AES"));
                String order = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), "UTF-8");
                if (!order.startsWith("username=")) {
                    continue;
                }
                String orderId = "T" + (orders.size() + 1) + System.currentTimeMillis();
                orders.put(orderId, form(order));
                return new MockResponse().addHeader("Set-Cookie", "order_id=" + orderId + "; Path=/")
                        .setBody("<html><body><a href=\"alipays://platformapi/startapp?order=" + orderId
                                + "\">Alipay</a> <a href=\"weixin://wap/pay?order=" + orderId + "\">WeChat</a></body></html>");
            } catch (Exception e) {
                continue;
            }
        }
        return json("{\"code\":1,\"msg\":\"bad order\"}");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new TreeMap<>();
        try {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(body, e);
        }
        return form;
    }

    private static MockResponse json(String json) {
        return new MockResponse().setBody(json);
    }
}
