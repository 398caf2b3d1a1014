/*
 * Hosts only the user center dialog: onCreate shows it for the tab in the Intent, and any fragment
 * detaching from this manager finishes the activity.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.ui.CommonFragmentDialog;

/**
 * Shows the user center page for a tab in CommonFragmentDialog; finishes when the dialog goes.
 */
public class UserCenterActivity extends FragmentActivity {

    public static void start(Context context, int tab) {
        context.startActivity(new Intent(context, UserCenterActivity.class).putExtra("tab", tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means only fragments directly in this activity's manager count, not nested ones;
        // dismissing the dialog detaches it and so ends the activity.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                finish();
            }
        }, false);
        // After recreation the FragmentManager restores the dialog itself, so showing it again
        // would open a second one. Example: tab 2 loads user/center?tab=2 on the base URL, and a
        // missing extra gives tab=0.
        if (savedInstanceState == null) {
            CommonFragmentDialog.newInstance(ApiConfig.baseUrl + "user/center?tab=" + getIntent().getIntExtra("tab", 0))
                    .show(getSupportFragmentManager(), "user_center");
        }
    }
}
