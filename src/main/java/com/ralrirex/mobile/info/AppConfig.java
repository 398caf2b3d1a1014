/*
 * Supplies names for file locations. The data folder is the package name of the activity passed to
 * TfzSDK.init, the apk folder is fixed, and the apk name ends with the channel. Both the data
 * folder and the suffix need init to have run.
 */
package com.ralrirex.mobile.info;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.data.ChannelHelper;

public class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getDataDirName() {
        return TfzSDK.getInstance().getContext().getPackageName();
    }

    public String getApkDirName() {
        return "apk";
    }

    public String getApkNameSuffix() {
        return ChannelHelper.getInstance().getChannel();
    }
}
