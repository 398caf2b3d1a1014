/*
 * Runs the payment web flow end to end. After login, openPay starts PayWebViewActivity, whose web
 * view posts the order, and the test replays that post with OkHttp to get the page. The
 * payment-app link found in the page must be handed to the installed app, finish the page, report
 * "pay complete" and store the order. PayResultWebSocketService must report success and stop
 * itself once the stub marks the order paid. A second test covers a missing app, ordinary URLs and
 * the close button.
 */
package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.mobile.service.PayResultWebSocketService;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.utils.ResUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Applies PostShadow to every WebView in this class, so postUrl records its arguments instead of
 * loading anything.
 */
@Config(shadows = PayTest.PostShadow.class)
public class PayTest extends SdkTestBase {
    private PayWebViewActivity payPage;
    private WebView webView;

    /** Keeps what the page would post. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Static so the test can read what the activity's web view posted without a handle on the
         * shadow.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            data = postData;
        }
    }

    private void openPay() throws Exception {
        initSdk();
        login("ann", "pw");
        TfzPayParams params = new TfzPayParams();
        params.setPrice(6);
        params.setProductName("60 gems");
        params.setExtension("ext");
        params.setServerId("s1");
        params.setRoleName("hero");
        SdkNavigator.getInstance().openPay(params);
        payPage = Robolectric.buildActivity(PayWebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The web view is the child at index 1 of the title_ll layout.
        webView = (WebView) ((ViewGroup) payPage.findViewById(ResUtil.getId(payPage, "title_ll"))).getChildAt(1);
    }

    @Test
    public void payOpensTheAppAndReportsTheResult() throws Exception {
        openPay();
        // The recorded URL and body are posted to the stub server, taking the place of the page
        // load the shadow skipped.
        Response page = new OkHttpClient().newCall(new Request.Builder().url(PostShadow.url)
                .post(RequestBody.create(null, PostShadow.data)).build()).execute();
        // The session cookie from the reply goes into the web view's cookie store, as a real page
        // load would leave it.
        CookieManager.getInstance().setCookie(PostShadow.url, page.header("Set-Cookie"));
        Matcher link = Pattern.compile("alipays://[^\"]+").matcher(page.body().string());
        assertTrue(link.find());
        // Installing a package with this name makes the installed check succeed, so the client
        // opens the link instead of showing a toast.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);

        // true means the web view does not load the link itself; it is started as an activity
        // whose data is the link.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group()));
        assertEquals(link.group(), shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(payPage.isFinishing());
        awaitResult("48 pay complete");
        // The order id the SDK saved is looked up on the stub to check that every TfzPayParams
        // field and the username reached the server, with the price sent as 6.
        String orderId = sp().get("order_id", "");
        assertEquals("{extension=ext, price=6, product_name=60 gems, role_name=hero, server_id=s1, username=ann}",
                String.valueOf(stub.order(orderId)));

        Intent service = shadowOf(app).getNextStartedService();
        // The service is built from the intent the SDK started and taken through create and one
        // start command.
        PayResultWebSocketService result = Robolectric.buildService(PayResultWebSocketService.class, service).create().startCommand(0, 1).get();
        // A fourth request (after init, login and the order post) comes from the service and must
        // reach the stub before the order is marked paid.
        await(() -> stub.server.getRequestCount() == 4);
        stub.markPaid(orderId);
        awaitResult("10 pay success");
        // On success a recharge event with people and count of 1 is logged; a later trackRecharge
        // sends only the count, so the people field goes out once.
        assertTrue(logs("TeaAgent").contains("onEventV3 recharge {\"rechargePeople\":\"1\",\"rechargeNum\":\"1\"}"));
        AdAnalyticsHelper.trackRecharge();
        assertTrue(logs("TeaAgent").contains("onEventV3 recharge {\"rechargeNum\":\"1\"}"));
        // After reporting the result, the service stops itself.
        assertTrue(shadowOf(result).isStoppedBySelf());
    }

    @Test
    public void missingAppToastsOtherUrlsStayAndCloseCancels() throws Exception {
        openPay();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // The page's own URL returns false, so the web view loads it and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, PostShadow.url));
        assertNull(shadowOf(game).getNextStartedActivity());

        payPage.findViewById(ResUtil.getId(payPage, "close_iv")).performClick();
        // The close icon reports a cancel result and finishes the page; the double space is part
        // of the expected message.
        awaitResult("33 pay  cancel");
        assertTrue(payPage.isFinishing());
    }
}
