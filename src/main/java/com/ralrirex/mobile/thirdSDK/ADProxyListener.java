/*
 * Callback contract for registration, login and payment outcomes, application attach with a
 * metadata map, and the create, pause, resume, stop and destroy lifecycle events.
 */
package com.ralrirex.mobile.thirdSDK;

import android.content.Context;

import java.util.HashMap;

public interface ADProxyListener {
    void    onRegister(String thirdUserId, String loginWay, boolean success);
    void    onLogin(String thirdUserId );
    void    onPay(String orderId,float price, boolean success);
    void    onAppAttachCreate(Context context, HashMap<String, String> metaData);
    void    onCreate();
    void    onDestroy();
    void    onPause();
    void    onResume();
    void    onStop();
}
