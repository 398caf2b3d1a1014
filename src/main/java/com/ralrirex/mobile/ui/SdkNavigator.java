/*
 * Opens the SDK's screens and floating window on the activity that TfzSDK currently holds as its
 * context, and runs logout. Login and pay open only when that activity exists and is not
 * finishing. The user center and openFloatWindow start without that check.
 */
package com.ralrirex.mobile.ui;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.ui.floatwindow.FloatWindowManager;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class SdkNavigator {

    /**
     * Created lazily by getInstance on first use.
     */
    private static SdkNavigator instance;

    public static SdkNavigator getInstance() {
        if (instance == null) {
            instance = new SdkNavigator();
        }
        return instance;
    }

    public void openLogin() {
        if (TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(TfzSDK.getInstance().getContext());
        }
    }

    public void openPay(TfzPayParams tfzPayParams) {
        if (TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
            PayWebViewActivity.start(TfzSDK.getInstance().getContext(), tfzPayParams);
        }
    }

    /**
     * tabPosition goes straight to UserCenterActivity. openDefaultUserCenter passes 0.
     */
    public void openUserCenter(int tabPosition) {
        UserCenterActivity.start(TfzSDK.getInstance().getContext(), tabPosition);
    }

    public void openDefaultUserCenter() {
        UserCenterActivity.start(TfzSDK.getInstance().getContext(), 0);
    }


    public void openFloatWindow() {
        FloatWindowManager.get(TfzSDK.getInstance().getContext()).show();
    }

    public void closeFloatWindow() {
        if (TfzSDK.getInstance().getContext() != null) {
            FloatWindowManager.get(TfzSDK.getInstance().getContext()).hide();
        }
    }

    /**
     * Does nothing when there is no context. The logout request is posted without callbacks, so
     * local state is cleared without waiting for its result.
     */
    public void logout() {
        if (TfzSDK.getInstance().getContext() != null) {
            HttpUtils.getInstance().post(ApiConfig.baseUrl + "login/logout?", "", null, null);
            // This only takes effect when AdAnalyticsHelper's channel and TeaAgent are both on.
            AdAnalyticsHelper.setUserUniqueId(null);
            SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("next_auto_login", false);
            // Clearing uid changes the key that AdAnalyticsHelper.setRegister uses for its GDT
            // register flag, until a uid is stored again.
            SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("uid", "");

            // The SDK is told about the logout after local state is cleared, and the floating
            // window is hidden last.
            TfzSDK.getInstance().onLogout();
            closeFloatWindow();
        }
    }

}
