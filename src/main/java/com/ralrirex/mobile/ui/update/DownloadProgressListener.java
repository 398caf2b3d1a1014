/*
 * Receives a download's total size as a long and its progress as an int.
 */
package com.ralrirex.mobile.ui.update;

public interface DownloadProgressListener {
    void setMax(long max);

    void onProgress(int progress);
}
