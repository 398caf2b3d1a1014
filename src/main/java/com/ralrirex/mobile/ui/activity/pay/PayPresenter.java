/*
 * Builds an encrypted payment request for the view to post, then catches Alipay or WeChat
 * app-scheme redirects from the payment page and hands them to the installed app. startPay must
 * run first, because it stores payUrl, which syncPayCookies later reads. Before an external app
 * opens, the WebView cookies for that URL are copied into the default java.net cookie store, and
 * any order_id is saved to preferences. The WebSocket result service is then started, the page
 * closed, and the SDK notified.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.Constants;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.domain.DomainUtil;
import com.ralrirex.mobile.service.PayResultWebSocketService;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.AppInstallUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenter implements PayContract.Presenter {

    /**
     * Set by startPay and used by syncPayCookies to look up WebView cookies; it stays null until
     * startPay has run.
     */
    private String payUrl;
    private PayContract.View view;

    public PayPresenter(PayContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public boolean jumpToPayApp(String url) {
        LogUtil.i("jump = " + url);
        try {
            if (url.startsWith("alipays://")) {
                if (AppInstallUtil.isAlipayInstalled(view.getContext())) {
                    launchPayUrl(url);
                } else {
                    view.showToast(TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_you_have_not_installed_alipay")));
                }
                return true;
            } else if (url.startsWith("weixin://")) {
                if (AppInstallUtil.isWeChatInstalled(view.getContext())) {
                    launchPayUrl(url);
                } else {
                    view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "tfz_str_you_have_not_installed_weChat")));
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }


    @Override
    public void startPay(TfzPayParams payParams) {

        // The first element is the URL the data is posted to, and the second is the key that
        // AES-encrypts the request body.
        String[] arr = DomainUtil.getPayDomain(Constants.BASE_URL);

        String synUrl = arr[0];
        String securityToken = arr[1];
        // If no user has been stored, an empty username is sent.
        String username = SpHelperUtil.getInstance(view.getContext()).get("last_username", "");

        String suffix = ReqMsgUtil.getInstance().pay(username, payParams.getPrice(), payParams.getExtension(),  payParams.getServerId(), payParams.getRoleName(), payParams.getProductName());
        String postData = AESUtil.encrypt(suffix, securityToken);
        payUrl = synUrl;
        view.postPayData(synUrl, postData.getBytes());
    }

    /**
     * Cookies are synced first, so the saved order_id and the java.net cookies are in place before
     * the result service starts and the external app opens.
     */
    private void launchPayUrl(String url) {

        syncPayCookies();
        PayResultWebSocketService.start(TfzSDK.getInstance().getContext());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        view.getContext().startActivity(intent);
        view.closePage();
        // Passes result code 48 to the SDK as soon as the external app is launched.
        TfzSDK.getInstance().onResult(48, "pay complete");
    }


    @Override
    public void onPayCancel() {
        TfzSDK.getInstance().onResult(33, "pay  cancel");
    }

    @Override
    public void onPayComplete() {

    }

    /**
     * Any exception is caught and printed, and later steps are skipped. Examples are a null cookie
     * string or a default CookieHandler that is not a java.net.CookieManager.
     */
    public void syncPayCookies() {
        try {
            String cookie = CookieManager.getInstance().getCookie(payUrl);
            // For example, "a=1; order_id=42" splits into "a=1" and " order_id=42". The pieces
            // keep their leading spaces when they are stored as headers.
            String[] cookies = cookie.split(";");
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler.getDefault();
            URI uri = new URI(Constants.BASE_URL);
            Map<String, List<String>> headers = new HashMap<>();
            List<String> cookiesList = new ArrayList<>();
            for (String item : cookies) {
                if (!TextUtils.isEmpty(item)) {
                    cookiesList.add(item);
                    // For " order_id=42", every "order_id=" is removed and the rest is trimmed, so
                    // "42" is saved under the order_id key.
                    if (item.contains("order_id=")) {
                        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("order_id", item.replaceAll("order_id=", "").trim());
                        LogUtil.i("putCookie cookies =  " + item.replaceAll("order_id=", ""));
                    }
                }
            }
            // Each piece is presented as a Set-Cookie header for BASE_URL, so java.net HTTP
            // clients send it to that host.
            headers.put("Set-Cookie", cookiesList);
            cookieManager.put(uri, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
