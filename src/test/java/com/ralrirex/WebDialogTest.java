package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.kefu.KefuJSInterface;
import com.ralrirex.mobile.utils.ResUtil;

import org.junit.Test;

public class WebDialogTest extends SdkTestBase {
    private CommonFragmentDialog dialog;
    private ViewGroup titleLayout;
    private WebView webView;
    private String url;

    private void show(CommonFragmentDialog fragment) throws Exception {
        initSdk();
        dialog = fragment;
        dialog.show(game.getSupportFragmentManager(), "web");
        shadowOf(Looper.getMainLooper()).idle();
        titleLayout = (ViewGroup) dialog.getView().findViewById(ResUtil.getId(game, "title_ll"));
        webView = (WebView) ((ViewGroup) titleLayout.getChildAt(1)).getChildAt(0);
    }

    private void showPage() throws Exception {
        url = "http://localhost:" + stub.server.getPort() + "/user/center?tab=1";
        show(CommonFragmentDialog.newInstance(url));
    }

    private void pressBack() {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageDialogLoadsTheUrlAndClosesOnCloseIv() throws Exception {
        showPage();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("swl350") instanceof TfzJSInterface);
        dialog.getView().findViewById(ResUtil.getId(game, "close_iv")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void kefuDialogLetsThePageCloseIt() throws Exception {
        show(CommonFragmentDialog.newKefuInstance("http://localhost:" + stub.server.getPort() + "/kefu", true));
        ((KefuJSInterface) shadowOf(webView).getJavascriptInterface("Android")).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void titleKeepsTheLastGoodOne() throws Exception {
        showPage();
        for (String title : new String[]{"User center", "", "Page ERROR", url}) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        }
        assertEquals("User center", ((TextView) titleLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() throws Exception {
        showPage();
        shadowOf(webView).setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(dialog.isAdded());
        shadowOf(webView).setCanGoBack(false);
        pressBack();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void otherSchemesOpenAsIntentsAndHttpStays() throws Exception {
        showPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;component=a.b/.C;end"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("zxing://scan/", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mqqwpa://im/chat"));
        assertEquals("mqqwpa://im/chat", shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, url));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void errorLayerShowsOnFailureAndHidesOnAGoodPage() throws Exception {
        showPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(webView, url);
        View error = ((ViewGroup) titleLayout.getChildAt(1)).getChildAt(2);
        assertEquals(View.VISIBLE, error.getVisibility());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, error.getVisibility());
    }
}
