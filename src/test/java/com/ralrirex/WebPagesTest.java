/*
 * Tests CommonFragmentDialog, the dialog that shows a web page, and the screens built on it. The
 * cases cover loading the URL with its script interface, closing from the icon or from the page,
 * keeping the last good title, and stepping back through history before closing. They also cover
 * the web client's handling of other schemes and of load errors, the user center activity with its
 * tab, and the float button.
 */
package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.ui.kefu.KefuJSInterface;
import com.ralrirex.mobile.utils.ResUtil;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends SdkTestBase {
    private CommonFragmentDialog dialog;
    private ViewGroup titleLayout;
    private WebView webView;
    private String url;

    /**
     * The dialog's title_ll layout holds the title view at index 0 and, at index 1, a container
     * whose first child is the web view and whose child at index 2 is the error layer.
     */
    private void find(Fragment fragment) {
        dialog = (CommonFragmentDialog) fragment;
        titleLayout = (ViewGroup) dialog.getView().findViewById(ResUtil.getId(game, "title_ll"));
        webView = (WebView) ((ViewGroup) titleLayout.getChildAt(1)).getChildAt(0);
    }

    private void show(CommonFragmentDialog fragment) throws Exception {
        initSdk();
        // The fragment transaction is committed later on the main looper; idle runs it so the
        // dialog's view exists before find looks it up.
        fragment.show(game.getSupportFragmentManager(), "web");
        idle();
        find(fragment);
    }

    private void showPage() throws Exception {
        url = stub.baseUrl() + "user/center?tab=1";
        show(CommonFragmentDialog.newInstance(url));
    }

    private void close() {
        dialog.getView().findViewById(ResUtil.getId(game, "close_iv")).performClick();
        idle();
    }

    private void pressBack() {
        // Key down and key up are both sent, as a real back press would send them.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void pageDialogLoadsTheUrlAndClosesOnCloseIv() throws Exception {
        showPage();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page gets a TfzJSInterface under the name swl350.
        assertTrue(shadowOf(webView).getJavascriptInterface("swl350") instanceof TfzJSInterface);
        close();
        // isAdded turning false shows the close icon dismissed the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void kefuDialogLetsThePageCloseIt() throws Exception {
        show(CommonFragmentDialog.newKefuInstance(stub.baseUrl() + "kefu", true));
        ((KefuJSInterface) shadowOf(webView).getJavascriptInterface("Android")).close();
        // Idling runs whatever the close call posted before the check.
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void titleKeepsTheLastGoodOne() throws Exception {
        showPage();
        // The empty title, the one containing ERROR and the URL itself are all skipped, so "User
        // center" stays.
        for (String title : new String[]{"User center", "", "Page ERROR", url}) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        }
        assertEquals("User center", ((TextView) titleLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() throws Exception {
        showPage();
        shadowOf(webView).setCanGoBack(true);
        // With history, back goes back once inside the page and leaves the dialog open; without
        // history, back dismisses it.
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(dialog.isAdded());
        shadowOf(webView).setCanGoBack(false);
        pressBack();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void clientOpensOtherSchemesAndShowsTheErrorLayerUntilAGoodPage() throws Exception {
        showPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;component=a.b/.C;end"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("zxing://scan/", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        // A proxy WebResourceRequest whose every method returns the URI exercises the
        // request-based overload of shouldOverrideUrlLoading.
        WebResourceRequest chat = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("mqqwpa://im/chat"));
        assertTrue(client.shouldOverrideUrlLoading(webView, chat));
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The client logs the cookie it has for the URL, null here since none is set.
        assertTrue(logs("TfzSDK").contains("cookie mqqwpa://im/chat null"));
        // The page's own URL returns false and stays in the web view, starting no intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, url));
        assertNull(shadowOf(game).getNextStartedActivity());

        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        // The first finish after an error shows the error layer; a later finish with no new error
        // hides it again.
        client.onPageFinished(webView, url);
        View error = ((ViewGroup) titleLayout.getChildAt(1)).getChildAt(2);
        assertEquals(View.VISIBLE, error.getVisibility());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void userCenterShowsTheTabsPageAndFinishesWithItsDialog() throws Exception {
        initSdk();
        // The tab number travels in the intent and ends up as tab=2 in the loaded URL.
        SdkNavigator.getInstance().openUserCenter(2);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        // The user center adds its dialog under the tag user_center.
        find(center.getSupportFragmentManager().findFragmentByTag("user_center"));
        assertEquals(stub.baseUrl() + "user/center?tab=2", shadowOf(webView).getLastLoadedUrl());
        close();
        // Closing the dialog also finishes the activity that holds it.
        assertTrue(center.isFinishing());
    }

    @Test
    public void floatButtonIsAddedOnceOpensTheUserCenterAndCloses() throws Exception {
        initSdk();
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        SdkNavigator.getInstance().openFloatWindow();
        // The second call adds nothing, so the content gains exactly one child.
        SdkNavigator.getInstance().openFloatWindow();
        assertEquals(before + 1, content.getChildCount());

        TextView button = (TextView) content.getChildAt(before);
        assertEquals("Me", button.getText().toString());
        button.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        // Clicking the float button opens the user center at tab 0.
        assertEquals(0, intent.getIntExtra("tab", -1));
        // closeFloatWindow removes the button and restores the original child count.
        SdkNavigator.getInstance().closeFloatWindow();
        assertEquals(before, content.getChildCount());
    }
}
