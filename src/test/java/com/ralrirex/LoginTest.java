/*
 * Drives the SDK's login form through SdkTestBase. It checks the request that is sent, the stored
 * uid and auto-login flag, and that a stored login is reported at once until logout. It also
 * checks that an empty field or a wrong password stores nothing.
 */
package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;

import okhttp3.mockwebserver.RecordedRequest;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginWithANewUsernameStoresTheAccount() throws Exception {
        initSdk();
        String uid = login("ann", "pw");
        // The first request is the init call; the second is the login, sent as a form body to
        // /login/login?.
        stub.server.takeRequest();
        RecordedRequest request = stub.server.takeRequest();
        assertEquals("/login/login?", request.getPath());
        assertEquals("username=ann&password=pw", request.getBody().readUtf8());
        assertEquals(uid, sp().get("uid", ""));
        assertTrue(sp().get("next_auto_login", false));
    }

    @Test
    public void aStoredLoginIsReportedAtOnceUntilLogout() throws Exception {
        initSdk();
        String uid = login("ann", "pw");
        // With a stored login, the login activity finishes at once and reports the same uid again,
        // so result code 4 with that uid appears twice.
        SdkNavigator.getInstance().openLogin();
        LoginActivity auto = buildLogin();
        assertTrue(auto.isFinishing());
        await(() -> Collections.frequency(results, "4 " + uid) == 2);

        SdkNavigator.getInstance().logout();
        // Logout is the third server request; waiting for it means the preferences are read only
        // after logout has cleared them.
        await(() -> results.contains("logout") && stub.server.getRequestCount() == 3);
        assertEquals("", sp().get("uid", "x"));
        assertFalse(sp().get("next_auto_login", true));
        SdkNavigator.getInstance().openLogin();
        // Once logged out, the login form stays open instead of finishing.
        assertFalse(buildLogin().isFinishing());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordLogsNobodyIn() throws Exception {
        initSdk();
        login("ann", "pw");
        SdkNavigator.getInstance().logout();
        await(() -> stub.server.getRequestCount() == 3);

        // An empty password is refused with a toast before any request is made.
        submitLogin("ann", "");
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        submitLogin("ann", "bad");
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // Four requests in all: init, login, logout and the wrong-password attempt, so the
        // empty-field case sent nothing.
        assertEquals(4, stub.server.getRequestCount());
        assertEquals("", sp().get("uid", "x"));
    }
}
