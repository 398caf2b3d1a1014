package com.ralrirex.mobile.ui.update;

public interface DownloadProgressListener {
    void getMax(long max);

    void IPublishProgress(int progress);
}
