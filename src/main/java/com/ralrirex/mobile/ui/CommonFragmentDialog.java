/*
 * Shows a full-screen, title-less dialog with a transparent background that hosts an AgentWebView
 * and loads the url given in its arguments. The two factories store the url and an optional mode
 * flag. onCreateView inflates a layout found by name through ResUtil, then setupWebView wires the
 * views, picks the JavaScript bridge by that flag and starts loading. Page titles update the title
 * layout, a close image dismisses the dialog, and the back key steps through web history before
 * the dialog handles it.
 */
package com.ralrirex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralrirex.mobile.ui.activity.pay.TfzJSInterface;
import com.ralrirex.mobile.ui.agentWebView.AgentWebView;
import com.ralrirex.mobile.ui.agentWebView.ChromeListener;
import com.ralrirex.mobile.ui.kefu.KefuJSInterface;
import com.ralrirex.mobile.ui.weight.AndroidBug5497Workaround;
import com.ralrirex.mobile.ui.weight.TfzBaseLayout;
import com.ralrirex.mobile.utils.ResUtil;

/**
 * 加载html文件的dialog 通用
 */
public class CommonFragmentDialog extends DialogFragment {

    private AgentWebView webViewAgent;
    private View rootView;

    private TfzBaseLayout titleLayout;
    /**
     * The initial url. onReceivedTitle also compares page titles against it.
     */
    String url;

    private ImageView loadingView;
    /**
     * When true, KefuJSInterface is exposed as "Android"; otherwise TfzJSInterface is exposed
     * under the other name.
     */
    private boolean kefuMode;  //是否是客服模式


    /**
     * Leaves the mode flag unset, so setupWebView reads it as false.
     */
    public static CommonFragmentDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static CommonFragmentDialog newKefuInstance(String url, boolean kefuMode) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // Stored under the key "is53kf", which setupWebView reads back.
        args.putBoolean("is53kf", kefuMode);
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"tfz_activity_webview"), null);
        // Needs rootView from the line above, because setupWebView looks up all its views in it.
        setupWebView();
        return  rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before super.onActivityCreated, which attaches the content view. Android
        // rejects requestFeature once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fills the screen. Together with the transparent background, the dialog shows no frame of
        // its own.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // A missing url becomes an empty string and a missing mode becomes false.
        url = getArguments().getString("url", "");
        kefuMode = getArguments().getBoolean("is53kf", false);
        loadingView = rootView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
        titleLayout = rootView.findViewById(ResUtil.getId(getActivity(), "title_ll"));

        View view = rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Applied to the hosting activity, not to the dialog window.
        AndroidBug5497Workaround.assistActivity(getActivity());
        // titleLayout is both the web view's container and the target of setTitle below.
        AgentWebView.Builder builder = AgentWebView.create(this)
                .setContainer(titleLayout);

        if (kefuMode) {
            builder.addJavascriptInterface(new KefuJSInterface(this, getActivity()),"Android");
        } else {
            builder.addJavascriptInterface(new TfzJSInterface(getActivity()),"swl350");
        }
        builder.setChromeListener(new ChromeListener(){
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // Example: a title such as "404 Error", or one equal to the initial url,
                        // is ignored and the previous title stays.
                        if (TextUtils.isEmpty(title) || title.toLowerCase().contains("error") || title.equals(url)) {
                            return;
                        }
                        titleLayout.setTitle(title);
                    }
                });
        webViewAgent = builder.build();

        //开始加载
        webViewAgent.loadUrl(url);

        //设置全局对话框键盘监听。监听 Webview 加载页面，点击返回按钮时，返回到上一页。
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back steps through WebView history first, one page a press (on key down).
                // Returning false when there is no history lets the dialog handle back as usual.
                switch(keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                        WebView webView = webViewAgent.getWebView();
                        if (event.getAction() == KeyEvent.ACTION_DOWN && webView != null && webView.canGoBack())
                        {
                            webView.goBack();
                            return true;
                        }
                }
                return false;
            }
        });
    }
}
