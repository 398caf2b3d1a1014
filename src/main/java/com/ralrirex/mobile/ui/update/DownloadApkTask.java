/*
 * Runs an APK download in the background while a progress popup shows it, then opens the system
 * installer for the file. onPreExecute shows the popup, and doInBackground downloads the first
 * parameter through ApkDownloader with this task as the listener. onProgress turns each percentage
 * into publishProgress so the popup updates on the UI thread. setMax is called directly from the
 * download thread. onPostExecute opens the installer on success and shows a failure toast
 * otherwise.
 */
package com.ralrirex.mobile.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkPop;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

import java.io.File;

/**
 * apk下载类，继承于AsyncTask
 */
public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> implements DownloadProgressListener {
    private DownloadApkPop downloadApkPop;
    private ApkDownloader apkDownloader = new ApkDownloader();
    private String apkPath;

    @Override
    protected void onPreExecute() {//将要执行线程
        super.onPreExecute();
        showDownloadApkPop();
    }

    /**
     * 显示进度条
     **/
    public void showDownloadApkPop() {
        // The popup is created once and reused if the task shows it again.
        if (downloadApkPop == null)
            downloadApkPop = new DownloadApkPop(TfzSDK.getInstance().getContext());
        View view = TfzSDK.getInstance().getContext().getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            // Posting to the content view defers showing the popup until the view can handle the
            // window.
            view.post(new Runnable() {
                @Override
                public void run() {
                    downloadApkPop.showPopupWindow(view);
                }
            });
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {//运行在后台的逻辑（如耗时的下载逻辑）
        // params[0] must be the APK URL; an empty params array throws here.
        return apkDownloader.download(this, params[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {//接收到progress时的逻辑
        super.onProgressUpdate(values);
        if (downloadApkPop != null)
            downloadApkPop.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {//结束后执行
        super.onPostExecute(result);
        // The path comes from the static file name that the download just set.
        apkPath = apkDownloader.getApkPath();
        if (result && !TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(TfzSDK.getInstance().getContext(),
                        "com.example.game.fileProvider", new File(apkPath));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }
            TfzSDK.getInstance().getContext().startActivity(intent);
        } else {
            ToastUtil.show(TfzSDK.getInstance().getContext(), ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_update_fail"));
        }
    }

    @Override
    public void onProgress(int progress) {
        // Called on the download thread; publishProgress delivers the value to onProgressUpdate on
        // the UI thread.
        publishProgress(progress);
    }

    @Override
    public void setMax(long max) {
        if (downloadApkPop != null)
            downloadApkPop.setMax(max);
    }

}
