/*
 * Stand-in for the Toutiao ad SDK's TeaConfigBuilder: keeps the values for TeaAgent.init's log line.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private final StringBuilder text = new StringBuilder();

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        text.append("appName=").append(appName);
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        text.append(" channel=").append(channel);
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        text.append(" aid=").append(aid);
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(text.toString());
    }
}
