/*
 * Reads the channel name from the meta-data TfzSDK.init stored, so init must have run first; the
 * result is null when TFZ_CHANNEL is absent.
 */
package com.ralrirex.mobile.data;

import com.ralrirex.game.sdk.TfzSDK;

public class ChannelHelper {
    private static ChannelHelper instance;

    public static ChannelHelper getInstance() {
        if (instance == null) {
            instance = new ChannelHelper();
        }
        return instance;
    }

    public String getChannel() {
        return TfzSDK.getInstance().getMetaData().getString("TFZ_CHANNEL");
    }
}
