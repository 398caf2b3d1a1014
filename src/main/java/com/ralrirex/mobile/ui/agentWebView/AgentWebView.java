/*
 * Wraps a WebView that is built through a fluent Builder. The Builder collects the activity, the
 * container, a chrome listener and the JavaScript interfaces, and build() passes them to the
 * private constructor. The constructor has DefaultWebCreator create the WebView inside the
 * container and applies settings. It then registers every interface and attaches the
 * progress-aware chrome client and the error-page client. loadUrl records each URL before loading
 * it.
 */
package com.ralrirex.mobile.ui.agentWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrirex.mobile.record.UrlRecorder;

import java.util.Iterator;

/*
 * webview 代理类 （被代理类为 WebView）
 *
 */

public class AgentWebView {

    private Activity activity;
    private WebView webView;
    private AgentWebSettings webSettings;
    private AgentWebView self = null;
    private WebCreator webCreator;

    @SuppressLint("JavascriptInterface")
    private AgentWebView(Builder builder) {
        activity = builder.activity;

        // The creator owns the view tree: the WebView, its progress indicator and the parent
        // layout that shows error pages.
        webCreator = new DefaultWebCreator(builder.activity, builder.container, builder.layoutParams, builder.webView, builder.errorHandler);
        // 对当前类 AgentWebView的引用
        self = this;
        webView = webCreator.create().getWebView();
        // 设置默认的 WebSettings。
        webSettings = (builder.webSettings == null) ? DefaultWebSettings.getInstance() : builder.webSettings;
        webSettings.apply(webView);
        if (builder.jsInterfaces != null && !builder.jsInterfaces.isEmpty()) {
            Iterator<String> iterator = builder.jsInterfaces.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each object becomes a JavaScript global under its map key. Because ArrayMap
                // replaces duplicate keys, the last object added under a name wins.
                webView.addJavascriptInterface(builder.jsInterfaces.get(key), key);
            }
        }

        webView.setWebChromeClient(new AgentWebChromeClient(webCreator.getIndicator(), builder.chromeListener));
        // The parent layout is cast to WebParentLayout, so the creator must return that type or a
        // ClassCastException is thrown here.
        webView.setWebViewClient(new AgentWebViewClient((WebParentLayout) webCreator.getWebParentLayout(), builder.activity));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Throws NullPointerException when the fragment is not attached to an activity, because
     * getActivity() then returns null.
     */
    public static Builder create(@NonNull Fragment fragment) {
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new Builder(fragmentActivity, fragment);
    }

    /**
     * Does nothing when there is no WebView. It returns this instance in either case so that calls
     * can be chained.
     */
    public AgentWebView loadUrl(String url) {
        if (webView != null) {
            UrlRecorder.getInstance().recordLoadUrl(url);
            webView.loadUrl(url);
        }
        return self;
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup container;
        private Fragment fragment;
        private ViewGroup.LayoutParams layoutParams = null;
        private WebView webView;
        private ArrayMap<String, Object> jsInterfaces;
        private WebChromeListener chromeListener;
        private WebErrorHandler errorHandler;
        private AgentWebSettings webSettings;

        public Builder(@NonNull Activity activity, @NonNull Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Builder setContainer(ViewGroup group) {
            container = group;
            return this;
        }

        public Builder setChromeListener(WebChromeListener chromeListener) {
            this.chromeListener = chromeListener;
            return this;
        }


        public Builder addJavascriptInterface(Object object, String name) {
            if (null == jsInterfaces) {
                jsInterfaces = new ArrayMap<>();
            }
            jsInterfaces.put(name, object);
            return this;
        }


        public AgentWebView build() {
            return new AgentWebView(this);
        }
    }

}
