// Stand-in for the AppUpdate library's DownloadManager: holds the apk url and the configuration, and
// starts DownloadService to fetch it.
package download;

import android.content.Context;
import android.content.Intent;

import com.azhon.appupdate.service.DownloadService;

import update.UpdateDialogBuilder;

public class UpdateDownloader {
    private static UpdateDownloader instance;

    private final Context context;
    private final UpdateDialogBuilder configuration = new UpdateDialogBuilder();
    private String apkUrl;

    private UpdateDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    // Null until getInstance(Context) has made the instance.
    public static UpdateDownloader getInstance() {
        return instance;
    }

    public static synchronized UpdateDownloader getInstance(Context context) {
        if (instance == null) instance = new UpdateDownloader(context);
        return instance;
    }

    public UpdateDialogBuilder getConfiguration() {
        return configuration;
    }

    public UpdateDownloader setApkUrl(String apkUrl) {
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
