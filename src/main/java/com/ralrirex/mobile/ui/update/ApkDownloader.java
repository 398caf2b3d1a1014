/*
 * Downloads an APK over HTTP into a folder under Android/data on external storage and resumes
 * partial files with a Range request. It first fetches the content length on a separate
 * connection, then compares it with the bytes already on disk. It either finishes at once or
 * continues from the end of the file. Progress goes to the listener as whole percentages. The file
 * name is static, so getApkPath reflects the most recent download.
 */
package com.ralrirex.mobile.ui.update;

import android.os.Environment;

import com.ralrirex.mobile.info.AppConfig;
import com.ralrirex.mobile.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk下载封装类
 */
public class ApkDownloader {
    private static String apkDirectory = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator
            + AppConfig.getInstance().getDataDirName();
    /**
     * A default name only; doDownload replaces it with a name derived from the URL.
     */
    private static String apkFileName = AppConfig.getInstance().getApkDirName() + AppConfig.getInstance().getApkNameSuffix() + ".apk";


    /**
     * Kept in the instance between calls; it holds the size of the existing file at the last
     * check.
     */
    private long downloadedBytes;
    private int lastProgress;

    boolean download(DownloadProgressListener listener, String url) {
        return doDownload(listener, url);
    }

    private boolean doDownload(DownloadProgressListener listener, String url) {
        try {
            String[] arrays = url.split("/");
            if (arrays.length > 0) {
                // For a URL ending in "game.apk" with suffix "v2", the file is named
                // "game_v2.apk".
                apkFileName = arrays[arrays.length - 1].replace(".apk", "") + "_" + AppConfig.getInstance().getApkNameSuffix() + ".apk";
                LogUtil.i("apkName = " + apkFileName);

            }
            URL httpUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) httpUrl.openConnection();
            File file = new File(apkDirectory + File.separator + AppConfig.getInstance().getApkDirName());
            if (!file.exists()) {
                file.mkdirs();
            }

            File apkFile = new File(file, apkFileName);//用于记录下载的apk文件
            // Mode "rwd" creates the file if it is missing. The exists() check below therefore
            // also holds for a fresh download, which starts with 0 bytes and asks for "bytes=0-".
            RandomAccessFile randomAccessFile = new RandomAccessFile(apkFile, "rwd");
            // Gives -1 when the server sends no length. In that case no Range header is sent and
            // the body is written from offset 0.
            int contentLength = fetchContentLength(url);
            if (listener != null)
                listener.setMax(contentLength);
            if (apkFile.exists()) {
                downloadedBytes = getAvailableBytes(apkFile);
                if (contentLength != -1) {
                    if (downloadedBytes >= contentLength) {
                        if (listener != null)
                            listener.onProgress(100);
                        randomAccessFile.close();
                        return true;//该apk已经下载完成
                    } else {
                        randomAccessFile.seek(downloadedBytes);
                        httpConnection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                    }
                }
            }

            httpConnection.connect();
            int responseCode = httpConnection.getResponseCode();
            // A 206 reply continues from the seek position, and a 200 reply restarts at offset 0.
            // Any other code ends with false.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {//返回码为206时，表示文件部分内容已下载
                InputStream is = new BufferedInputStream(httpConnection.getInputStream());
                byte[] buffer = new byte[1024];
                int end = 0;
                long downloadLength = downloadedBytes;
                if (responseCode == HttpURLConnection.HTTP_OK) {//返回码为200时，从头写整个文件
                    randomAccessFile.seek(0);
                    downloadLength = 0;
                }
                while ((end = is.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, end);
                    downloadLength += end;
                    // For example, 512000 of 1024000 bytes gives 50.
                    int progress = (int) (((float) downloadLength / (float) contentLength) * 100);
                    // The listener is called only when the whole percentage changes, not once for
                    // every 1 KB read.
                    if (lastProgress != progress) {
                        if (listener != null)
                            listener.onProgress(progress);
                    }
                    lastProgress = progress;
                }
                randomAccessFile.close();
                is.close();
                return true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses available() on a fresh stream as the file length, and returns -1 if the file cannot be
     * opened.
     */
    private long getAvailableBytes(File file) {
        long bytes = -1;
        try {
            FileInputStream in = new FileInputStream(file);
            bytes = in.available();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Opens and connects a separate connection just to read the length header, then disconnects it
     * before the real download.
     */
    private int fetchContentLength(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.connect();
        int contentLength = urlConnection.getContentLength();
        urlConnection.disconnect();
        return contentLength;
    }


    String getApkPath() {
        return apkDirectory + File.separator + AppConfig.getInstance().getApkDirName() + File.separator + apkFileName;
    }
}
