/*
 * Builds the form bodies for the login and pay posts: key=value pairs joined by &, each value
 * URL-encoded in UTF-8.
 */
package com.ralrirex.mobile.http;

import java.net.URLEncoder;

public class ReqMsgUtil {
    private static ReqMsgUtil instance;

    public static ReqMsgUtil getInstance() {
        if (instance == null) {
            instance = new ReqMsgUtil();
        }
        return instance;
    }

    public String pay(String username, int price, String extension, String serverId, String roleName, String productName) {
        return form("username", username, "price", String.valueOf(price), "extension", extension,
                "server_id", serverId, "role_name", roleName, "product_name", productName);
    }

    public String login(String username, String password) {
        return form("username", username, "password", password);
    }

    /**
     * Arguments alternate key and value. Keys go in unencoded, and a null value becomes empty.
     * Example: login("a b", "x&y") gives username=a+b&password=x%26y. An odd count fails on
     * pairs[i + 1] and, like an encoding error, surfaces as IllegalStateException.
     */
    private String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
