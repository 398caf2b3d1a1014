/*
 * Splits the pay page into a View, the activity showing the web page, and a Presenter that runs
 * the order. The view receives its presenter through setPresenter, then calls startPay and asks
 * jumpToPayApp about each link.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.content.Context;

import com.ralrirex.game.sdk.TfzPayParams;

public interface PayContract {

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void showToast(String msg);

        void postPayData(String url, byte[] data);

        void closePage();
    }

    interface Presenter {
        /**
         * True when the URL was handled outside the web view, which then does not load it.
         */
        boolean jumpToPayApp(String url);

        void startPay(TfzPayParams payParams);

        void onPayCancel();

        void onPayComplete();
    }
}
