/*
 * Checks what the SDK passes to the two analytics SDKs, read back from their log lines. Events
 * sent before init finishes are held and replayed in order. Lifecycle, login, register and logout
 * calls are passed on. Nothing is sent while the server's channel flag is off. A purchase sends
 * its price in cents, with add-to-cart only once.
 */
package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.ui.SdkNavigator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StartAndAdReportingTest extends SdkTestBase {

    @Test
    public void initStoresTheChannelFlagAndReplaysEarlyEventsInOrder() throws Exception {
        TfzSDK.getInstance().init(game, this);
        // These calls arrive before init has answered, so nothing may reach the log yet.
        TfzSDK.getInstance().onResume();
        TfzSDK.getInstance().onPause();
        assertTrue(logs("TeaAgent").isEmpty());

        awaitResult(TfzSDK.CODE_INIT_SUCCESS + " init success");
        assertEquals("/sdk/init?", stub.server.takeRequest().getPath());
        assertTrue(sp().get("channel_callback", false));
        // Index 0 is the init line; the held resume and pause follow it in the order they were
        // called.
        assertEquals(Arrays.asList("onResume " + game, "onPause " + game), logs("TeaAgent").subList(1, 3));
    }

    @Test
    public void reportsLifecycleLoginRegisterAndLogout() throws Exception {
        initSdk();
        TfzSDK.getInstance().onResume();
        String ann = login("ann", "pw");
        AdAnalyticsHelper.setRegister("account", true);
        SdkNavigator.getInstance().logout();
        String bob = login("bob", "pw");
        TfzSDK.getInstance().onPause();

        // Logout clears the unique ID, logged as null, before bob's login sets a new one.
        assertEquals(Arrays.asList("init appName=tfzgame channel=official aid=164362", "onResume " + game,
                "setUserUniqueID " + ann, "setRegister account true", "setUserUniqueID null",
                "setUserUniqueID " + bob, "onPause " + game), logs("TeaAgent"));
        assertEquals(Arrays.asList("init 1110987654 5f2a9c0d7e1b4a3c8d6e9f0a1b2c3d4e", "logAction START_APP",
                "logAction REGISTER", "logAction REGISTER"), logs("GDTAction"));
    }

    @Test
    public void nothingIsSentWhileTheChannelFlagIsOff() throws Exception {
        // With the stub's flag off, init stores false and no later event reaches either log.
        stub.channelCallback = false;
        initSdk();
        TfzSDK.getInstance().onResume();
        login("ann", "pw");
        AdAnalyticsHelper.setPurchase(true, false, 6);
        assertFalse(sp().get("channel_callback", true));
        assertTrue(logs("TeaAgent").isEmpty());
        assertTrue(logs("GDTAction").isEmpty());
    }

    @Test
    public void purchaseSendsCentsAndAddToCartOnce() throws Exception {
        initSdk();
        login("ann", "pw");
        AdAnalyticsHelper.setPurchase(true, true, 6);
        AdAnalyticsHelper.setPurchase(true, true, 6);
        List<String> gdt = logs("GDTAction");
        // The price of 6 is logged as 600 (cents) for both purchases, while ADD_TO_CART and the
        // TeaAgent purchase line appear only for the first.
        assertEquals(2, Collections.frequency(gdt, "logAction PURCHASE {\"value\":600,\"name\":\"robolectric\"}"));
        assertEquals(1, Collections.frequency(gdt, "logAction ADD_TO_CART {\"value\":1,\"name\":\"robolectric\"}"));
        assertEquals(1, Collections.frequency(logs("TeaAgent"), "setPurchase null null null 1 null null true 6"));
    }
}
