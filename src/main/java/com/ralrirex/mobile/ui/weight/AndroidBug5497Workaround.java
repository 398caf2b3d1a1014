/*
 * Fits the activity's first content child to the part of the window the soft keyboard leaves
 * visible. On each global layout it compares the visible frame with the root view's height. When
 * more than a quarter of that height is hidden, the child's height is set to the visible frame.
 * Otherwise it goes back to MATCH_PARENT. assistActivity must run after the content view is set,
 * because with no child yet it returns without adding a listener.
 */
package com.ralrirex.mobile.ui.weight;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Resizes the activity's content to the area the soft keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        final View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int fullHeight = child.getRootView().getHeight();
                // Example: with a root of 2000 px and a visible frame of 1200 px, the 800 px
                // hidden exceed 500, so the height becomes 1200; with 1900 px visible, the 100 px
                // hidden do not, so the height is MATCH_PARENT.
                int height = fullHeight - r.height() > fullHeight / 4 ? r.height() : ViewGroup.LayoutParams.MATCH_PARENT;
                // Changing the height and calling requestLayout only on a real change keeps the
                // listener from starting a new layout on every pass, which would fire it again.
                if (child.getLayoutParams().height != height) {
                    child.getLayoutParams().height = height;
                    child.requestLayout();
                }
            }
        });
    }
}
