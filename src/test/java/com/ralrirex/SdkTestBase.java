/*
 * Base for the SDK's Robolectric tests. Each test gets a new stub server on a free port, whose URL
 * goes into the app's TFZ_BASE_URL metadata. It also gets a reset analytics queue and a started
 * game activity. The class is itself the SDK listener and records each result as "code message"
 * and each logout as "logout" in results. Helpers drive the main looper, poll for conditions, init
 * the SDK, log in through the real form, and read preferences and log lines.
 */
package com.ralrirex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKListener;
import com.ralrirex.mobile.thirdSDK.analytics.AdAnalyticsHelper;
import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.SdkServerStub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A game activity and the SDK server stand-in on a free port, as a game would set them up. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements TfzSDKListener {
    protected SdkServerStub stub;
    protected FragmentActivity game;
    protected Application app;
    /**
     * Filled by the listener callbacks in the order they arrive; tests search it for entries.
     */
    protected final List<String> results = new ArrayList<>();

    @Override
    public void onResult(int code, String msg) {
        // Code and message joined by one space, e.g. code 4 with uid 17 gives "4 17".
        results.add(code + " " + msg);
    }

    @Override
    public void onLogout() {
        results.add("logout");
    }

    @Before
    public void setUpGame() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not fight over a fixed one.
        stub = new SdkServerStub().start(0);
        app = RuntimeEnvironment.getApplication();
        // Points the SDK's TFZ_BASE_URL metadata at the stub so the SDK's requests go there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TFZ_BASE_URL", stub.baseUrl());
        // A new process: the helper queues events until init again.
        Field pendingInit = AdAnalyticsHelper.class.getDeclaredField("pendingInit");
        // pendingInit is not public, so reflection needs setAccessible; the null target works
        // because the field is static.
        pendingInit.setAccessible(true);
        pendingInit.set(null, true);
        // setup takes the activity through create, start and resume, as a running game would be.
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // Frees the server's port after each test.
        stub.server.shutdown();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so posted UI work and callbacks take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier condition) throws Exception {
        // Polls every 10 ms for up to 1000 rounds (about 10 seconds), idling the main looper
        // between checks so work posted from background threads can run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // One last check after the loop, so a condition met during the final round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void awaitResult(String result) throws Exception {
        await(() -> results.contains(result));
    }

    protected void initSdk() throws Exception {
        TfzSDK.getInstance().init(game, this);
        // Init answers asynchronously, so the test waits for its success result before going on.
        awaitResult(TfzSDK.CODE_INIT_SUCCESS + " init success");
    }

    protected SpHelperUtil sp() {
        // Opens the same tfz_sdk preferences file the SDK writes.
        return SpHelperUtil.getInstance(app);
    }

    protected static List<String> logs(String tag) {
        // Keeps only the message text of each log line with the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Logs in through the SDK's form and returns the uid it reported. */
    protected String login(String username, String password) throws Exception {
        // before marks where this login's results begin, so an older "4 " entry cannot end the
        // wait.
        int before = results.size();
        submitLogin(username, password);
        await(() -> results.size() > before && results.get(results.size() - 1).startsWith("4 "));
        // Strips the "4 " prefix and leaves the uid, e.g. "4 17" gives "17".
        return results.get(results.size() - 1).substring(2);
    }

    protected LoginActivity buildLogin() {
        // Builds the login activity from the intent the game activity was asked to start;
        // getNextStartedActivity consumes that intent, so each build needs its own openLogin.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    protected void submitLogin(String username, String password) {
        SdkNavigator.getInstance().openLogin();
        LoginActivity login = buildLogin();
        ((EditText) login.findViewById(ResUtil.getId(login, "tfz_username_et"))).setText(username);
        ((EditText) login.findViewById(ResUtil.getId(login, "tfz_password_et"))).setText(password);
        // Clicking submits the form; any result arrives later, so callers wait for it.
        login.findViewById(ResUtil.getId(login, "tfz_login_btn")).performClick();
    }
}
