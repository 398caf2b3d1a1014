package com.ralrirex.mobile.ui.update;

public interface DownloadProgressListener {
    /** The APK's size in bytes. */
    void getMax(long max);

    /** The progress in percent. */
    void IPublishProgress(int progress);
}
