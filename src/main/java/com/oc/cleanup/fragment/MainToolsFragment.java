/*
 * Shows the tools grid and turns each tile tap into an analytics event followed by the launch of
 * the matching activity. In onCreateView, three tiles are shown or hidden from AdConfig flags and
 * the app channel. The app-lock and cooling-down taps first check usage-access and overlay
 * permissions, and cooling down also checks accessibility. If any is missing, a permission dialog
 * opens, and its listener sends the user to the right system settings screen under a request code.
 * onActivityResult maps those codes back to applock or collingDown, so the check runs again when
 * the user returns.
 */
package com.oc.cleanup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.activity.ApkCleanActivity;
import com.oc.cleanup.activity.BigFileCleanActivity;
import com.oc.cleanup.activity.CoolingDownActivity;
import com.oc.cleanup.activity.DocumentCleanActivity;
import com.oc.cleanup.activity.FileManagerActivity;
import com.oc.cleanup.activity.GestureLockActivity;
import com.oc.cleanup.activity.MusicCleanActivity;
import com.oc.cleanup.activity.NetActivity;
import com.oc.cleanup.activity.NotificationCleanActivity;
import com.oc.cleanup.activity.PhotoCleanActivity;
import com.oc.cleanup.activity.PrivacyGestureLockActivity;
import com.oc.cleanup.activity.RepeatCleanActivity;
import com.oc.cleanup.activity.RepeatPhotoCleanActivity;
import com.oc.cleanup.activity.SoftManagerActivity;
import com.oc.cleanup.activity.SystemCleanActivity;
import com.oc.cleanup.activity.VideoCleanActivity;
import com.oc.cleanup.activity.ZipCleanActivity;
import com.oc.cleanup.view.CollingDownDialogPermission;
import com.oc.cleanup.widget.lockpattern.AppLockDialogPermission;

import app.util.AnalyticsUtils;
import app.util.DeviceUtils;
import app.util.PermissionChecker;
import app.util.PrefsFacade;

import app.settings.AdConfig;

/**
 * Relies on BaseFragment for the context field, inflateRootView, rootView and setTitle. The tile
 * click wiring and the three LinearLayout fields are filled in by MainToolsFragment_ViewBinding,
 * not by this class.
 */
public class MainToolsFragment extends BaseFragment {

    /**
     * The three tiles whose visibility onCreateView changes. The binding class assigns them and
     * sets them back to null on unbind, so they can only be used between those two points.
     */
    @BindView(R.id.ll_clean_big_file)
    LinearLayout llCleanBigFile;

    @BindView(R.id.ll_clean_apk)
    LinearLayout llCleanApk;

    @BindView(R.id.ll_soft_manager)
    LinearLayout llSoftManager;

    @OnClick(R.id.ll_clean_apk)
    public void apkClean() {
        AnalyticsUtils.reportEvent(context, "1009");
        startActivity(new Intent(getContext(), ApkCleanActivity.class));
    }

    @OnClick(R.id.applock)
    public void applock() {
        AnalyticsUtils.reportEvent(context, "1030");
        // 使用情况访问权限 & 悬浮窗权限
        int tipFlags = -1;
        // tipFlags ends as -1 when nothing is missing, 1 when only usage access is missing, 2 when
        // only overlay is missing and 0 when both are. For example, with usage granted and overlay
        // missing, -1 becomes 2. Missing usage access on a device where it is not supported leaves
        // the value at -1.
        if (!PermissionChecker.hasUsagePermission(getContext())) {
            if (PermissionChecker.isUsageAccessSupported(getContext())) {
                tipFlags = 1;
            }
        }

        if (!PermissionChecker.hasOverlayPermission(getContext())) {
            if (tipFlags == 1) {
                tipFlags = 0;
            } else {
                tipFlags = 2;
            }
        }

        // Any value from 0 up needs the dialog. The listener is attached in the same main-thread
        // call as show(), so it is set before any dialog tap can be dispatched.
        if (tipFlags >= 0) {
            AppLockDialogPermission mAppLockDialogPermission = new AppLockDialogPermission(getContext());
            mAppLockDialogPermission.setTipFlags(tipFlags);
            mAppLockDialogPermission.show();
            mAppLockDialogPermission.setPermissionListener(appLockListener);
        } else {
            openGestureLock();
        }
    }

    @OnClick(R.id.file_manager)
    public void fileManager() {
        AnalyticsUtils.reportEvent(context, "1029");
        startActivity(new Intent(getContext(), FileManagerActivity.class));
    }

    @OnClick(R.id.ll_clean_big_file)
    public void bigFilesClean() {
        AnalyticsUtils.reportEvent(context, "1008");
        startActivity(new Intent(getContext(), BigFileCleanActivity.class));
    }

    @OnClick(R.id.clean_repeat)
    public void cleanRepeat() {
        AnalyticsUtils.reportEvent(context, "1031");
        startActivity(new Intent(context, RepeatCleanActivity.class));
    }


    @OnClick(R.id.clean_repeat_photo)
    public void cleanRepeatPhoto() {
        AnalyticsUtils.reportEvent(context, "1032");
        startActivity(new Intent(context, RepeatPhotoCleanActivity.class));
    }

    @OnClick(R.id.colling_down)
    public void collingDown() {
        AnalyticsUtils.reportEvent(context, "1033");
        // 使用情况访问权限 & 悬浮窗权限
        int tipFlags = 0;
        // Unlike applock, tipFlags here is a bit set. Bit 1 means usage access is missing (checked
        // only where supported), 4 means overlay is missing and 2 means accessibility is off. For
        // example, usage access and accessibility missing gives 1|2 = 3, and 0 means everything is
        // present.
        if (!PermissionChecker.hasUsagePermission(getContext())) {
            if (PermissionChecker.isUsageAccessSupported(getContext())) {
                tipFlags |= 1;
            }
        }

        if (!PermissionChecker.hasOverlayPermission(getContext())) {
            tipFlags |= 4;
        }

        if (!PermissionChecker.isAccessibilityEnabled(getContext())) {
            tipFlags |= 2;
        }

        if (tipFlags > 0) {
            CollingDownDialogPermission mCloingDownDialogPermission = new CollingDownDialogPermission(getContext());
            mCloingDownDialogPermission.setTipFlags(tipFlags);
            mCloingDownDialogPermission.show();
            mCloingDownDialogPermission.setPermissionListener(coolingDownListener);
        } else {
            startCoolingDownActivity();
        }
    }

    @OnClick(R.id.document_clean)
    public void documentClean() {
        AnalyticsUtils.reportEvent(context, "1018");
        startActivity(new Intent(getContext(), DocumentCleanActivity.class));
    }

    /**
     * Used when every permission is already granted. The application context only names the
     * component, and Fragment.startActivity still starts the activity through the host.
     */
    public final void startCoolingDownActivity() {
        startActivity(new Intent(getActivity().getApplicationContext(), CoolingDownActivity.class));
    }

    @OnClick(R.id.ll_soft_manager)
    public void softManager() {
        AnalyticsUtils.reportEvent(context, "1036");
        startActivity(new Intent(getActivity().getApplicationContext(), SoftManagerActivity.class));
    }

    @OnClick(R.id.speed_test)
    public void speedTest() {
        AnalyticsUtils.reportEvent(context, "1035");
        startActivity(new Intent(getActivity().getApplicationContext(), NetActivity.class));
    }

    @OnClick(R.id.system_clean)
    public void systemClean() {
        startActivity(new Intent(getActivity().getApplicationContext(), SystemCleanActivity.class));
    }

    @OnClick(R.id.photo_clean)
    public void photoClean() {
        AnalyticsUtils.reportEvent(context, "1007");
        startActivity(new Intent(getContext(), PhotoCleanActivity.class));
    }

    @OnClick(R.id.video_clean)
    public void videoClean() {
        AnalyticsUtils.reportEvent(context, "1023");
        startActivity(new Intent(getContext(), VideoCleanActivity.class));
    }

    @OnClick(R.id.music_clean)
    public void musicClean() {
        AnalyticsUtils.reportEvent(context, "1025");
        startActivity(new Intent(getContext(), MusicCleanActivity.class));
    }

    @OnClick(R.id.zip_clean)
    public void zipClean() {
        AnalyticsUtils.reportEvent(context, "1006");
        startActivity(new Intent(getContext(), ZipCleanActivity.class));
    }

    @OnClick(R.id.notification_clean)
    public void notificationClean() {
        AnalyticsUtils.reportEvent(context, "1028");
        startActivity(new Intent(getContext(), NotificationCleanActivity.class));
    }

    @OnClick(R.id.privacy_albums)
    public void privacyAlbums() {
        // When the preference is true or has never been written, the welcome intent opens.
        // Otherwise the verify intent opens, carrying the same source tag that openGestureLock
        // uses.
        if (PrefsFacade.getBoolean("privacy_is_lock", true)) {
            startActivity(PrivacyGestureLockActivity.createWelcomeIntent(getContext()));
        } else {
            startActivity(PrivacyGestureLockActivity.createVerifyIntent(getActivity().getApplicationContext(), "lock_from_lock_main_activity"));
        }
    }

    public final void openGestureLock() {
        // Same choice as privacyAlbums, but keyed on is_lock. The verify intent also passes this
        // app's package name.
        if (PrefsFacade.getBoolean("is_lock", true)) {
            startActivity(GestureLockActivity.createWelcomeIntent(getContext()));
        } else {
            startActivity(GestureLockActivity.createVerifyIntent(getActivity().getApplicationContext(), getContext().getPackageName(), "lock_from_lock_main_activity"));
        }
    }

    /**
     * Actions for the applock dialog. Each one shows a long toast naming the app, then opens a
     * system settings screen with request code 1 (usage access) or 2 (overlay). onActivityResult
     * routes both codes back to applock().
     */
    public AppLockDialogPermission.PermissionCallback appLockListener = new AppLockDialogPermission.PermissionCallback() {

        @Override
        public void onUsageAction() {
            showToast("请开启" + DeviceUtils.getAppName(context, context.getPackageName()) + "的查看使用情况权限");
            try {
                // The package URI aims at this app's own entry. If starting that intent throws,
                // the generic settings list opens instead under the same request code, so the
                // re-check still happens.
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + getContext().getPackageName())), 1);
            } catch (Exception e) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
            }
        }

        @Override
        public void onOverlayAction() {
            showToast("请开启" + DeviceUtils.getAppName(context, context.getPackageName()) + "的悬浮窗权限");
            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())), 2);
            } catch (Exception e) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 2);
            }
        }
    };

    /**
     * Actions for the collingDown dialog. Request codes 3 (usage access), 4 (accessibility) and 5
     * (overlay) are kept apart from the applock codes, so onActivityResult can send all three back
     * to collingDown().
     */
    public CollingDownDialogPermission.PermissionListener coolingDownListener = new CollingDownDialogPermission.PermissionListener() {

        @Override
        public void onThirdTipAction() {
            showToast("请开启" + DeviceUtils.getAppName(context, context.getPackageName()) + "的悬浮窗权限");

            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())), 5);
            } catch (Exception e) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 5);
            }
        }

        @Override
        public void onFirstTipAction() {
            showToast("请开启" + DeviceUtils.getAppName(context, context.getPackageName()) + "的查看使用情况权限");
            try {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + getContext().getPackageName())), 3);
            } catch (Exception e) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 3);
            }
        }

        @Override
        public void onAccessibilityAction() {
            showToast("请开启" + DeviceUtils.getAppName(context, context.getPackageName()) + "的辅助功能权限");
            // The accessibility screen takes no package URI and has no try/catch fallback, unlike
            // the other two actions.
            Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivityForResult(accessibleIntent, 4);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 悬浮窗权限, 使用情况权限, 辅助功能权限 的返回
        if (resultCode != Activity.RESULT_OK) {
            // Only a non-OK result triggers a re-run. The re-run reads every permission again, so
            // granted ones drop out of the flags, and once none are missing the feature opens
            // directly. Codes not listed here are ignored.
            switch (requestCode) {
                case 1:
                case 2:
                    applock();
                    break;

                case 3:
                case 4:
                case 5:
                    collingDown();
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The lines below read rootView and the tile fields, so they rely on both being set once
        // this call returns.
        super.inflateRootView(inflater, R.layout.fragment_tool, null);

        setTitle(getString(R.string.menu_tool));
        // Each tile is shown only when its AdConfig switch is on.
        boolean bigFileCleanEnabled = AdConfig.getInstance().isEnableBigFileClean();
        llCleanBigFile.setVisibility(bigFileCleanEnabled ? View.VISIBLE : View.GONE);

        boolean apkCleanEnabled = AdConfig.getInstance().isEnableApkFileClean();
        llCleanApk.setVisibility(apkCleanEnabled ? View.VISIBLE : View.GONE);

        boolean softManagerEnabled = AdConfig.getInstance().isEnableAppUninstall();
        llSoftManager.setVisibility(softManagerEnabled ? View.VISIBLE : View.GONE);
        // For the channel value compared here, all three tiles are hidden whatever the flags say.
        // This block must stay after the flag-based calls, or those calls would make the tiles
        // visible again.
        if ("oppo".equals(CleanApp.getInstance().getChannel())) {
            llCleanBigFile.setVisibility(View.GONE);
            llCleanApk.setVisibility(View.GONE);
            llSoftManager.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Shared by both permission listeners to show the permission hint for long enough to read
     * before the settings screen covers it.
     */
    public final void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
