/*
 * onCreate builds a WebView in code, adds it to title_ll, applies the shared settings and exposes
 * TfzJSInterface to the page as swl350. It then creates the presenter and starts the order from
 * the Serializable extra. Links the page opens go first to the presenter's jumpToPayApp. The close
 * button, and a back press with no history, both tell the presenter the pay was cancelled before
 * finishing.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.mobile.ui.agentWebView.DefaultWebSettings;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

/**
 * The pay page: posts the order, then hands the page's pay app link to the presenter.
 */
public class PayWebViewActivity extends Activity implements PayContract.View {

    private PayContract.Presenter presenter;
    private WebView webView;

    /**
     * TfzPayParams is Serializable, which lets it travel in the Intent extra that onCreate reads
     * back.
     */
    public static void start(Activity activity, TfzPayParams payParams) {
        activity.startActivity(new Intent(activity, PayWebViewActivity.class).putExtra("pay_params", payParams));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_webview"));
        webView = new WebView(this);
        ((ViewGroup) findViewById(ResUtil.getId(this, "title_ll"))).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DefaultWebSettings.getInstance().apply(webView);
        // Page scripts reach closePage through the name swl350.
        webView.addJavascriptInterface(new TfzJSInterface(this), "swl350");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the presenter takes the URL, the web view skips it; otherwise the default,
                // false, lets the web view load it.
                return presenter.jumpToPayApp(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        findViewById(ResUtil.getId(this, "close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // presenter is assigned only through setPresenter, so it must be set by the time startPay
        // runs on the next line.
        new PayPresenter(this);
        presenter.startPay((TfzPayParams) getIntent().getSerializableExtra("pay_params"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            cancel();
        }
    }

    /**
     * The presenter hears of the cancel before the page closes.
     */
    private void cancel() {
        presenter.onPayCancel();
        finish();
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void postPayData(String url, byte[] data) {
        // Loads the URL as a POST with data as its body; this is how the order reaches the pay
        // page.
        webView.postUrl(url, data);
    }

    @Override
    public void closePage() {
        finish();
    }
}
