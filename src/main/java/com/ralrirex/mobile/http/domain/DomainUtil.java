package com.ralrirex.mobile.http.domain;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class DomainUtil {
    /**
     * The pay page's URL and the stored login token, the key its order is encrypted with.
     */
    public static String[] getPayDomain(String baseUrl) {
        return new String[]{baseUrl + "pay/index", SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("token", "")};
    }
}
