/*
 * Popup for an APK download that holds a progress bar and a text view for the file's size, both
 * found by name in the host app's resources. A caller shows it centred over a parent view, then
 * updates it through setProgress and setMax.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;

/**
 * The download's progress bar, in percent, with the APK's size as text.
 */
public class DownloadApkPop extends PopupWindow {
    private final ProgressBar progressBar;
    private final TextView sizeView;

    public DownloadApkPop(Activity activity) {
        // The layout is inflated with no parent, and the popup is full width and as tall as its
        // content.
        super(LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "tfz_pop_download"), null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar = getContentView().findViewById(ResUtil.getId(activity, "tfz_download_pb"));
        sizeView = getContentView().findViewById(ResUtil.getId(activity, "tfz_download_size_tv"));
    }

    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /** Called from the download thread: the text is set on the view's. */
    public void setMax(final long bytes) {
        // Posting moves the text change onto the thread that owns the view, so a background
        // download can call this directly.
        sizeView.post(new Runnable() {
            @Override
            public void run() {
                // Integer division gives whole kilobytes with the remainder dropped, e.g.
                // 5,300,000 bytes / 1024 = 5175 KB.
                sizeView.setText(bytes / 1024 + " KB");
            }
        });
    }
}
