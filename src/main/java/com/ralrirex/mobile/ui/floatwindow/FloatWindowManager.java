/*
 * One manager per activity: get replaces the shared instance whenever a different activity is
 * passed. show adds a text button to that activity's content view at the start edge, centred
 * vertically, and hide removes it; a click opens the default user center.
 */
package com.ralrirex.mobile.ui.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrirex.mobile.ui.SdkNavigator;
import com.ralrirex.mobile.utils.ResUtil;

/**
 * The float button over the game's activity; a click opens the user center.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    private final Activity activity;
    private TextView button;

    private FloatWindowManager(Activity activity) {
        this.activity = activity;
    }

    public static FloatWindowManager get(Activity activity) {
        // Only the latest activity's manager is kept; a button shown by an earlier one is not
        // removed here.
        if (instance == null || instance.activity != activity) {
            instance = new FloatWindowManager(activity);
        }
        return instance;
    }

    public void show() {
        // Repeated calls add nothing while a button is showing.
        if (button != null) {
            return;
        }
        button = new TextView(activity);
        button.setText(ResUtil.getStringId(activity, "tfz_str_user_center"));
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFF1565C0);
        // Padding values are in pixels.
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkNavigator.getInstance().openDefaultUserCenter();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hide() {
        if (button != null) {
            ((ViewGroup) button.getParent()).removeView(button);
            // Cleared so a later show builds a new button.
            button = null;
        }
    }
}
