package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrirex.game.sdk.TfzSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkStartTest extends SdkTestBase {

    @Test
    public void initStoresTheChannelFlagAndReplaysAnEarlyResume() throws Exception {
        TfzSDK.getInstance().init(game, listener);
        TfzSDK.getInstance().onResume();
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").isEmpty());

        awaitResult(TfzSDK.CODE_INIT_SUCCESS + " init success");
        assertEquals("/sdk/init?", stub.server.takeRequest().getPath());
        assertTrue(sp().get("channel_callback", false));
        assertTrue(lastLog("TeaAgent").startsWith("onResume"));
    }

    @Test
    public void initFailsWithoutTheServer() throws Exception {
        stub.server.shutdown();
        TfzSDK.getInstance().init(game, listener);
        awaitResult(TfzSDK.CODE_INIT_FAIL + " init fail");
    }
}
