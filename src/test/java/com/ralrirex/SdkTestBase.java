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

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A game activity and the SDK server stand-in on a free port, as a game would set them up. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServerStub stub;
    protected FragmentActivity game;
    protected Application app;
    protected final List<String> results = new ArrayList<>();
    protected final TfzSDKListener listener = new TfzSDKListener() {
        @Override
        public void onResult(int code, String msg) {
            results.add(code + " " + msg);
        }

        @Override
        public void onLogout() {
            results.add("logout");
        }
    };

    @Before
    public void setUpGame() throws Exception {
        stub = new SdkServerStub().start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TFZ_BASE_URL", stub.baseUrl());
        // A new process: the helper's queue waits for init again.
        setStatic("pendingInit", true);
        setStatic("channelOpen", false);
        setStatic("touTiaoEnabled", false);
        setStatic("gdtEnabled", false);
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        stub.server.shutdown();
    }

    private static void setStatic(String name, boolean value) throws Exception {
        Field field = AdAnalyticsHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void awaitResult(final String result) throws Exception {
        await(() -> results.contains(result));
    }

    protected void initSdk() throws Exception {
        TfzSDK.getInstance().init(game, listener);
        awaitResult(TfzSDK.CODE_INIT_SUCCESS + " init success");
    }

    protected SpHelperUtil sp() {
        return SpHelperUtil.getInstance(app);
    }

    protected static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    protected static String lastLog(String tag) {
        List<String> logs = logs(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    private int logins() {
        int n = 0;
        for (String result : results) {
            n += result.startsWith(TfzSDK.CODE_LOGIN_SUCCESS + " ") ? 1 : 0;
        }
        return n;
    }

    /** Logs in through the SDK's form and returns the uid it reported. */
    protected String login(String username, String password) throws Exception {
        final int before = logins();
        submitLogin(username, password);
        await(() -> logins() > before);
        return results.get(results.size() - 1).substring(2);
    }

    protected LoginActivity buildLogin() {
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Opens the login form through the SDK and submits it; returns the form's activity. */
    protected LoginActivity submitLogin(String username, String password) throws Exception {
        SdkNavigator.getInstance().openLogin();
        LoginActivity login = buildLogin();
        ((EditText) login.findViewById(ResUtil.getId(login, "tfz_username_et"))).setText(username);
        ((EditText) login.findViewById(ResUtil.getId(login, "tfz_password_et"))).setText(password);
        login.findViewById(ResUtil.getId(login, "tfz_login_btn")).performClick();
        return login;
    }
}
