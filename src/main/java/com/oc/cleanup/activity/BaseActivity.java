package com.oc.cleanup.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.data.AppSettings;
import com.oc.cleanup.data.VersionUpgrade;

import app.settings.AdConfig;
import com.azhon.appupdate.manager.DownloadManager;
import rx.LifecycleBinder;
import rxhttp.wrapper.param.RxHttp;

/**
 * Base of the app's screens: the activity stack kept by CleanApp, the shared title bar
 * (action_return, action_title), toasts, the storage and Android/data permissions, and the
 * version check and config fetch against the backend.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request codes must differ from each other and from any a subclass uses. The result handlers
     * below dispatch on them alone.
     */
    private static final int REQUEST_STORAGE = 8;
    private static final int REQUEST_ALL_FILES = 9;
    private static final int REQUEST_ANDROID_DATA = 7;
    /**
     * A document id on the primary volume: the volume name, ':', then the path from its root.
     */
    private static final String ANDROID_DATA_TREE = "primary:Android/data";

    public Context context;
    public boolean lightStatusBar;
    public boolean backEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A subclass must set lightStatusBar before calling super.onCreate, or it has no effect.
        // The flag needs API 23.
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // CleanApp keeps every live screen. onDestroy removes it again, so the two calls must stay
        // paired.
        CleanApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        CleanApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Runs after every setContentView, so each layout with an action_return view gets a working
     * back button.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.action_return);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void onBackPressed() {
        // With backEnabled false both the system back and the title bar button do nothing, since
        // the button calls onBackPressed.
        if (!backEnabled) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Finishes without running any finish override of a subclass.
     */
    public void superFinish() {
        super.finish();
    }

    /**
     * Does nothing when the layout has no action_title, so call it after setContentView.
     */
    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.action_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleRes(int resId) {
        setTitleText(getString(resId));
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Calls onPermissionsGranted once shared storage can be read and written: all-files access
     * on Android 11+, the two storage permissions before. Without it the grant is asked for; a
     * refusal toasts and closes the screen.
     */
    public void checkStoragePermission() {
        if (hasStoragePermission()) {
            onPermissionsGranted();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The settings page returns no useful result. onActivityResult just checks the
            // permission again.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_ALL_FILES);
        } else {
            // Both are asked for together. Refusing either leads to the toast and finish.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 only all-files access counts. The old permissions no longer give
            // write access to shared storage.
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void onPermissionsGranted() {
    }

    private void onStoragePermissionResult() {
        if (hasStoragePermission()) {
            onPermissionsGranted();
        } else {
            showShortToast("没有存储权限，无法继续");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are left to subclasses.
        if (requestCode == REQUEST_STORAGE) {
            onStoragePermissionResult();
        }
    }

    /**
     * On Android 11 and 12 the Android/data folder is reached through a document tree grant.
     * Without a kept grant the picker is opened on that folder (request code 7) and true is
     * returned. Before 11 the folder is plain storage; from 13 on the picker no longer offers it.
     */
    public boolean checkAndroidDataAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        // A tree URI, the form a persisted grant has. The picker's EXTRA_INITIAL_URI below takes a
        // document URI instead.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", ANDROID_DATA_TREE);
        for (UriPermission permission : getContentResolver().getPersistedUriPermissions()) {
            // A kept read grant is enough; the write flag is not checked.
            if (permission.getUri().equals(tree) && permission.isReadPermission()) {
                return false;
            }
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", ANDROID_DATA_TREE));
        // True tells the caller to wait for the grant. False means the folder can be used now or
        // not at all.
        startActivityForResult(intent, REQUEST_ANDROID_DATA);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not looked at; only the current permission state decides.
        if (requestCode == REQUEST_ALL_FILES) {
            onStoragePermissionResult();
        } else if (requestCode == REQUEST_ANDROID_DATA && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Persisting keeps the grant across restarts, which is what checkAndroidDataAccess
            // looks for.
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Asks the backend for a newer version. A newer one shows a dialog with its text whose
     * confirm downloads it; with none, only a check the user started says so.
     */
    public void checkVersion(boolean userInitiated) {
        RxHttp.PostCleanApiForm("/version")
                .asClass(VersionUpgrade.class)
                .as(LifecycleBinder.bindToLifecycle(this))
                .subscribe(upgrade -> {
                    if (upgrade.isNeedUpgrade()) {
                        showUpgradeDialog(upgrade);
                    } else if (userInitiated) {
                        showShortToast("已是最新版本");
                    }
                }, error -> {
                    if (userInitiated) {
                        showShortToast("检查更新失败");
                    }
                });
    }

    private void showUpgradeDialog(VersionUpgrade upgrade) {
        // The reply can come after the screen has finished, and showing a dialog on a dead
        // activity throws.
        if (!isActivityAlive(this)) {
            return;
        }
        // A forced update cannot be dismissed by back or an outside tap, and it gets no "later"
        // button. Tapping the update button still closes it, as AlertDialog buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + upgrade.getVersionName())
                .setMessage(upgrade.getDescription())
                .setCancelable(!upgrade.isForcedUpdate())
                .setPositiveButton("立即更新", (dialog, which) ->
                        DownloadManager.getInstance(this).setApkUrl(upgrade.getApkUrl()).download());
        if (!upgrade.isForcedUpdate()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * Fetches the app settings; a reply with the expected asId is applied and saved for the next
     * start, any other reply is ignored.
     */
    public void fetchAppConfig() {
        RxHttp.PostCleanApiForm("/config")
                .asClass(AppSettings.class)
                .as(LifecycleBinder.bindToLifecycle(this))
                .subscribe(settings -> {
                    // The constant is on the left, so a null asId simply fails the check.
                    if ("Uk9Pv2BPM2".equals(settings.getAsId())) {
                        AdConfig.getInstance().applySettings(settings);
                        // Applied first, then saved through the application context, which
                        // outlives this screen.
                        AdConfig.getInstance().saveSettings(getApplicationContext());
                    }
                }, Throwable::printStackTrace);
    }
}
