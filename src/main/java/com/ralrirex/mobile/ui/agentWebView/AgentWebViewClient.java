/*
 * Drives the error page of the wrapped WebView and sends non-web URLs to other apps. Main-frame
 * load failures are stored in failedUrls and show the error page. When a page finishes, the error
 * page is hidden unless that URL failed, and the set is cleared. Every URL the WebView asks about
 * has its current cookies recorded. Schemes other than http and https open through intents limited
 * to browsable activities, with no explicit target and no URI grants.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrirex.mobile.record.UrlRecorder;
import com.ralrirex.mobile.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class AgentWebViewClient extends WebViewClient {

    private Activity activity;
    /**
     * Holds only the main-frame failures since the last onPageFinished, so a later successful
     * reload of the same URL hides the error page.
     */
    private Set<String> failedUrls = new HashSet<>();
    private WebParentLayout layout;

    public AgentWebViewClient(WebParentLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A failed URL keeps the error page that recordFailedUrl already showed; the WebView is
        // only made visible.
        if (!failedUrls.contains(url)) {
            if (layout != null) {
                layout.hideErrorPage();
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }

        if (!failedUrls.isEmpty()) {
            failedUrls.clear();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On newer platforms the base implementation forwards main-frame errors to the legacy
        // overload, so the same URL may be recorded twice; the set keeps a single copy.
        super.onReceivedError(view, request, error);
        LogUtil.i("onReceivedError error  " + error.getDescription() + "  " + error.getErrorCode());
        // Sub-resource failures, such as a missing image, are ignored so they do not replace the
        // whole page with the error page.
        if (request.isForMainFrame()) {
            recordFailedUrl(request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.i("onReceivedError errorCode " + errorCode + " description  = " + description);
        recordFailedUrl(failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UrlRecorder.getInstance().recordCookie(url, CookieManager.getInstance().getCookie(url));
        // Returns true only when the URL was sent to another app. Otherwise the base class
        // decides, which lets the WebView load the URL.
        return handleExternalUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    private boolean handleExternalUrl(String url) {
        try {
            if (url.startsWith("android-app://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                restrictToBrowsable(intent);
                activity.startActivity(intent);
                return true;
            }

            if (url.startsWith("intent://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                restrictToBrowsable(intent);
                activity.startActivity(intent);
                return true;
            }

            if (url.contains("://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                restrictToBrowsable(intent);
                activity.startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only activities declaring the BROWSABLE category can receive the intent. The component and
     * selector are cleared so the URL cannot pick a specific component. The grant flags are
     * removed so the opened app gets no URI permissions from this one.
     */
    private void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    private void recordFailedUrl(String url) {
        failedUrls.add(url);
        if (layout != null) {
            layout.showErrorPage();
        }
    }
}
