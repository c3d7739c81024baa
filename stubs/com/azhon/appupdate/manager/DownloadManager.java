// Stand-in for the AppUpdate library's DownloadManager: holds the apk url and the configuration, and
// starts DownloadService to fetch it.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.content.Intent;

import com.azhon.appupdate.service.DownloadService;

import com.azhon.appupdate.config.UpdateConfiguration;

public class DownloadManager {
    private static DownloadManager instance;

    private final Context context;
    private final UpdateConfiguration configuration = new UpdateConfiguration();
    private String apkUrl;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    // Null until getInstance(Context) has made the instance.
    public static DownloadManager getInstance() {
        return instance;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public UpdateConfiguration getConfiguration() {
        return configuration;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void download() {
        context.startService(new Intent(context, DownloadService.class));
    }
}
