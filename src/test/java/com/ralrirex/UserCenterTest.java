package com.ralrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCenterTest extends SdkTestBase {

    @Test
    public void userCenterShowsTheTabsPageAndFinishesWithItsDialog() throws Exception {
        initSdk();
        SdkNavigator.getInstance().openUserCenter(2);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("user_center");
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) dialog.getView()
                .findViewById(ResUtil.getId(center, "title_ll"))).getChildAt(1)).getChildAt(0);
        assertEquals(stub.baseUrl() + "user/center?tab=2", shadowOf(webView).getLastLoadedUrl());

        dialog.getView().findViewById(ResUtil.getId(center, "close_iv")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.isFinishing());
    }

    @Test
    public void floatButtonIsAddedOnceOpensTheUserCenterAndCloses() throws Exception {
        initSdk();
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        SdkNavigator.getInstance().openFloatWindow();
        SdkNavigator.getInstance().openFloatWindow();
        assertEquals(before + 1, content.getChildCount());

        TextView button = (TextView) content.getChildAt(before);
        assertEquals("Me", button.getText().toString());
        button.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("tab", -1));

        SdkNavigator.getInstance().closeFloatWindow();
        assertEquals(before, content.getChildCount());
    }
}
