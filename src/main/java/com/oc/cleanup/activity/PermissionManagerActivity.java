/*
 * Shows one entry per permission: notification access, overlay, usage access and accessibility.
 * Each entry opens its system settings screen with a toast naming the app. onResume re-checks the
 * permissions, so after the user returns from settings only ungranted entries are enabled.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.R;

import app.util.DeviceUtils;
import app.util.NotifyPermissionUtils;
import app.util.PermissionChecker;

/**
 * 权限管理界面
 */
public class PermissionManagerActivity extends BaseActivity {

    @BindView(R.id.tv_open_notify)
    TextView tvOpenNotify;
    @BindView(R.id.tv_open_overlay)
    TextView tvOpenOverlay;
    @BindView(R.id.tv_open_usage)
    TextView tvOpenUsage;
    @BindView(R.id.tv_open_helper)
    TextView tvOpenHelper;

    // 通知权限
    @OnClick(R.id.tv_open_notify)
    public void onClickNotify() {
        showLongToast("请开启" + DeviceUtils.getAppName(this, getPackageName()) + "的通知权限");
        // Uses the same helper as the notification clean screen instead of building an intent
        // here.
        NotifyPermissionUtils.openNotificationSettings(context);
    }

    // 悬浮窗权限
    @OnClick(R.id.tv_open_overlay)
    public void onClickOverlay() {
        showLongToast("请开启" + DeviceUtils.getAppName(this, getPackageName()) + "的悬浮窗权限");
        // The package-scoped settings intent is tried first. If starting it throws, the generic
        // overlay screen opens instead, and a failure there is not caught.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        }
    }

    // 查看使用情况权限
    @OnClick(R.id.tv_open_usage)
    public void onClickUsage() {
        showLongToast("请开启" + DeviceUtils.getAppName(this, getPackageName()) + "的查看使用情况权限");
        // Same fallback as overlay: if the per-app screen cannot be started, the generic
        // usage-access list opens.
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
        }
    }

    // 辅助功能权限
    @OnClick(R.id.tv_open_helper)
    public void onClickHelper() {
        showLongToast("请开启" + DeviceUtils.getAppName(this, getPackageName()) + "的辅助功能权限");
        // Accessibility settings open without a package URI, so the user must find the app in the
        // list.
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manager);
        ButterKnife.bind(this);
        setTitleText("权限管理");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只有尚未授予的权限项可点击
        tvOpenNotify.setEnabled(!NotifyPermissionUtils.isNotificationAccessEnabled(this));
        // Usage access is enabled only when it is both missing and supported, so devices without
        // that setting keep the entry disabled.
        if (!PermissionChecker.hasUsagePermission(this) && PermissionChecker.isUsageAccessSupported(this)) {
            tvOpenUsage.setEnabled(true);
        } else {
            tvOpenUsage.setEnabled(false);
        }
        tvOpenOverlay.setEnabled(!PermissionChecker.hasOverlayPermission(this));
        tvOpenHelper.setEnabled(!PermissionChecker.isAccessibilityEnabled(this));
    }
}
