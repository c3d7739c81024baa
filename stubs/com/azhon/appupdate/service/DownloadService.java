// Stand-in for the AppUpdate library's DownloadService: downloads the apk url of DownloadManager with
// OkHttp into the app's external files dir, showing start, progress, error (tap to retry) and install
// notifications. The install notification uses the app's FileProvider (<package>.fileProvider).
package com.azhon.appupdate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.NotificationHelper;

import com.azhon.appupdate.manager.DownloadManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    private final OkHttpClient client = new OkHttpClient();
    private volatile boolean downloading;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager downloader = DownloadManager.getInstance();
        if (downloader == null || TextUtils.isEmpty(downloader.getApkUrl())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (!downloading) {
            downloading = true;
            final String url = downloader.getApkUrl();
            new Thread(() -> download(url), TAG).start();
        }
        return START_NOT_STICKY;
    }

    private void download(String url) {
        int icon = getApplicationInfo().icon;
        NotificationHelper.showSimpleNotification(this, icon, "开始下载", "可稍后在通知栏查看下载进度");
        File apk = new File(getExternalFilesDir(null), "update.apk");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " " + url);
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        NotificationHelper.showProgressNotification(this, icon, "正在下载新版本",
                                total > 0 ? percent + "%" : "", total > 0 ? 100 : -1, percent);
                    }
                }
            }
            NotificationHelper.showInstallNotification(this, icon, "下载完成", "点击进行安装", getPackageName() + ".fileProvider", apk);
        } catch (IOException e) {
            Log.e(TAG, "download " + url, e);
            NotificationHelper.showDownloadNotification(this, icon, "下载出错", "点击重新下载");
        } finally {
            downloading = false;
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
