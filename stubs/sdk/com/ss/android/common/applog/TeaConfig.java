/*
 * Stand-in for the Toutiao ad SDK's TeaConfig: the values TeaConfigBuilder was given.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    private final String text;

    TeaConfig(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
