/*
 * On create, the screen first checks shared preferences: if an earlier login left next_auto_login
 * set with a uid, it reports that uid as CODE_LOGIN_SUCCESS and closes before any layout loads.
 * Otherwise the form's button posts username and password to login/login. A code-0 answer stores
 * uid, username, token and the auto-login flag, tells analytics, reports success, opens the float
 * window and closes the page.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpCallBack;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

/**
 * Account login. A login stored with next_auto_login is reported at once, without the form.
 */
public class LoginActivity extends Activity {

    private EditText usernameEt;
    private EditText passwordEt;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpHelperUtil sp = SpHelperUtil.getInstance(this);
        String uid = sp.get("uid", "");
        // Both checks are needed; the flag alone would report an empty uid.
        if (sp.get("next_auto_login", false) && !TextUtils.isEmpty(uid)) {
            TfzSDK.getInstance().onResult(TfzSDK.CODE_LOGIN_SUCCESS, uid);
            finish();
            return;
        }
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_login"));
        usernameEt = findViewById(ResUtil.getId(this, "tfz_username_et"));
        passwordEt = findViewById(ResUtil.getId(this, "tfz_password_et"));
        findViewById(ResUtil.getId(this, "tfz_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The username is trimmed but the password is sent as typed, so spaces in it count.
        final String username = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, ResUtil.getStringId(this, "tfz_str_input_empty"));
            return;
        }
        HttpUtils.getInstance().post(ApiConfig.baseUrl + "login/login?", ReqMsgUtil.getInstance().login(username, password), null, new HttpCallBack() {
            @Override
            public void onResult(String result) {
                // The callback runs on the main thread, so toasts and finish are called directly.
                // A null result from a failed request throws here and ends in the login-fail
                // toast.
                try {
                    JSONObject json = new JSONObject(result);
                    // Any nonzero code means the server refused; its msg is shown and the form
                    // stays open.
                    if (json.getInt("code") != 0) {
                        ToastUtil.show(LoginActivity.this, json.optString("msg"));
                        return;
                    }
                    String uid = json.getString("uid");
                    SpHelperUtil sp = SpHelperUtil.getInstance(LoginActivity.this);
                    sp.put("uid", uid);
                    sp.put("last_username", username);
                    // DomainUtil later returns this token as the pay order's key. A missing token
                    // throws after uid and username are stored, and ends in the login-fail toast
                    // without the auto-login flag.
                    sp.put("token", json.getString("token"));
                    // Makes the next start of LoginActivity skip the form.
                    sp.put("next_auto_login", true);
                    AdAnalyticsHelper.setUserUniqueId(uid);
                    // An absent register field counts as false.
                    if (json.optBoolean("register")) {
                        AdAnalyticsHelper.setRegister("account", true);
                    }
                    TfzSDK.getInstance().onResult(TfzSDK.CODE_LOGIN_SUCCESS, uid);
                    SdkNavigator.getInstance().openFloatWindow();
                    finish();
                } catch (Exception e) {
                    ToastUtil.show(LoginActivity.this, ResUtil.getStringId(LoginActivity.this, "tfz_str_login_fail"));
                }
            }
        });
    }
}
