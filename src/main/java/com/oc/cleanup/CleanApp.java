/*
 * Application subclass that starts third-party SDKs and app-wide settings in onCreate, keeps a
 * static list of open BaseActivity screens so they can be finished together, and sets flags from
 * the build channel. The channel name decides whether the app is enabled, what getLimit returns,
 * and whether the GDT ad SDK may read device identifiers. Analytics, push and GDT setup run only
 * once the agreement flag in the share_pro preferences is true. The static instance and
 * activityStack exist only after onCreate has run.
 */
package com.oc.cleanup;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.api.RxHttpInit;
import app.interstitial.SdkManager;
import app.util.GsonUtils;
import app.util.Logger;
import app.util.PrefsFacade;
import app.util.PrefsStore;
import app.util.PushInitializer;
import app.util.WebViewUtils;

import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.oc.cleanup.activity.BaseActivity;
import com.oc.cleanup.activity.GestureLockAppActivity;
import com.oc.cleanup.activity.MainActivity;
import com.oc.cleanup.data.AppCfg;
import com.oc.cleanup.service.NLService;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.x;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.AdConfig;
import app.settings.StartupHelper;
import config.DeviceChannel;

public class CleanApp extends Application {
    public static final String TAG = "CleanApp";

    /**
     * Set to false in onCreate only when the channel is in the audit list; otherwise it stays
     * true.
     */
    public boolean enabled = true;

    /**
     * Known channels lower limit to 1, turn off GDT privacy reads and set the WebView data suffix;
     * honor and a360 are listed here but have no code in getChannelCode, so they map to 999.
     */
    public static final List<String> knownChannels = Arrays.asList("huawei", "oppo", "vivo",
            "mi", "yingyongbao", "baidu", "a360", "honor");

    /**
     * Assigned in onCreate after TTAdSdk.init, so getInstance returns null to any caller that runs
     * before that.
     */
    public static CleanApp instance;
    /**
     * Caches the result of getChannel, so app_cfg.dat is read at most once per process unless the
     * value is empty.
     */
    public String channel;
    /**
     * The package name plus ".action.UPDATE_STATUS"; a package com.oc.cleanup would give
     * com.oc.cleanup.action.UPDATE_STATUS.
     */
    public static String updateStatusAction;
    /**
     * Created in onCreate; calling addActivity, removeActivity or finishActivities before that
     * throws NullPointerException.
     */
    public static List<BaseActivity> activityStack;

    public static CleanApp getInstance() {
        return instance;
    }

    /**
     * Finishes every tracked screen except gesture-lock ones, then clears the whole list, so
     * gesture-lock screens stay open but are no longer tracked.
     */
    public void finishActivities() {
        try {
            for (BaseActivity activity : activityStack) {
                if (activity != null) {
                    if (isGestureLockActivity(activity)) {
                        continue;
                    }
                    activity.superFinish();
                }
            }
            activityStack.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isGestureLockActivity(BaseActivity baseActivity) {
        return baseActivity instanceof GestureLockAppActivity;
    }

    public void addActivity(BaseActivity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            // Reads the asset in 1024-byte chunks, parses the text as JSON into AppCfg and takes
            // its channel field.
            try (InputStream inputStream = getAssets().open("app_cfg.dat")) {
                StringBuilder out = new StringBuilder();
                byte[] b = new byte[1024];
                for (int n; (n = inputStream.read(b)) != -1; ) {
                    out.append(new String(b, 0, n));
                }
                AppCfg cfg = GsonUtils.fromJson(out.toString(), AppCfg.class);
                channel = cfg.getChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing asset, a parse failure or an empty field all end here, so the method never
            // returns null or empty.
            if (TextUtils.isEmpty(channel)) {
                channel = "UNKNOWN";
            }
        }
        return channel;
    }

    /**
     * Maps a channel name to the numeric code sent to GDT, e.g. "vivo" gives 7 and "meizu" gives
     * 13; null or any unlisted name gives 999.
     */
    public final int getChannelCode(String channelName) {
        if (channelName == null) {
            return 999;
        }
        if (channelName.equals("yingyongbao")) {
            return 9;
        } else if (channelName.equals("baidu")) {
            return 12;
        } else if (channelName.equals("vivo")) {
            return 7;
        } else if (channelName.equals("oppo")) {
            return 6;
        } else if (channelName.equals("huawei")) {
            return 8;
        } else if (channelName.equals("mi")) {
            return 10;
        } else if (channelName.equals("meizu")) {
            return 13;
        }
        return 999;
    }

    public boolean adEnabled = true;

    /**
     * Stays 5 unless onCreate finds a known channel, which sets it to 1.
     */
    public int limit = 5;

    public int getLimit() {
        return this.limit;
    }

    /**
     * Linear scan that stops at the first MainActivity in the tracked list.
     */
    public boolean hasMainActivity() {
        boolean ret = false;
        for (BaseActivity activity : activityStack) {
            if (activity instanceof MainActivity) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public final void initTrackers() {
        SdkManager.init(this);
    }

    public final void initAdSdk() {
        // The SDK is set up without being started; the channel code and the privacy map are then
        // applied to its global settings.
        GDTAdSdk.initWithoutStart(getApplicationContext(), "YOUR_GDT_APP_ID");
        // The code of the build's channel; a channel not in the mapping sends 999.
        GlobalSetting.setChannel(getChannelCode(DeviceChannel.getInstance().getChannel()));
        // 已知渠道，关闭隐私信息读取
        if (CleanApp.getInstance().isKnownChannel(DeviceChannel.getInstance().getChannel())) {
            // Each entry set to false tells GDT not to read that identifier, and this happens only
            // for known channels.
            Map<String, Boolean> permissionMap = new HashMap<>();
            permissionMap.put("android_id", false);//此权限为读取AndroidID权限
            permissionMap.put("ssid", false);//此权限为读取Wi-Fi列表权限
            permissionMap.put("bssid", false);//此权限为读取Wi-Fi列表权限
            GlobalSetting.setAgreeReadPrivacyInfo(permissionMap);
        }
    }

    /**
     * Runs the steps in a fixed order: Baidu key and channel, auto tracing, UMeng logging, ACCS,
     * push, trackers, then ads. An exception in any step skips all later steps.
     */
    public void initStatistics() {
        try {
            Logger.logVerbose("App", "release " + this.getChannel());
            StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
            StatService.setAppChannel(getApplicationContext(), getChannel(), true);

            StatService.autoTrace(this);

            UMConfigure.setLogEnabled(false);
            PushInitializer.initAccs(this);
            initPush();
            initTrackers();
            initAdSdk();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initPush() {
        PushInitializer.initPush(getApplicationContext());
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onCreate() {
        // Pangle starts before the consent check, unlike the SDKs in initStatistics.
        super.onCreate();


        TTAdSdk.init(this, SdkManager.buildConfig("YOUR_PANGLE_APP_ID"));
        updateStatusAction = getPackageName() + ".action.UPDATE_STATUS";
        instance = this;

        StartupHelper.init();

        // The later checks use this local channel, DeviceChannel's, which is the app_cfg.dat
        // value.
        final String channel = DeviceChannel.getInstance().getChannel();
        // Only the channel name "NONE" counts as an audit channel and disables the app.
        String[] auditChannels = new String[]{"NONE"};
        if (Arrays.asList(auditChannels).contains(channel)) {
            enabled = false;
        }
        if (CleanApp.knownChannels.contains(channel)) {
            adEnabled = true;
        }
        if (CleanApp.knownChannels.contains(channel)) {
            limit = 1;
        }

        x.Ext.init(this);
        x.Ext.setDebug(false);

        // Activities can register only from this point on.
        activityStack = new ArrayList<>();

        try {
            // The preference store is installed before its first write, which records the launch
            // time in milliseconds.
            PrefsFacade.setStore(PrefsStore.create("cleanup"));
            PrefsFacade.setLong("last_start_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AdConfig.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Settings are loaded explicitly only if init left them null.
        try {
            if (AdConfig.getInstance().getSettings() == null) {
                AdConfig.getInstance().loadConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RxHttpInit.init(this);
        toggleNotificationListener();
        // The private share_pro file holds the agreement flag; it defaults to false, so a fresh
        // install skips initStatistics.
        SharedPreferences prefs = getSharedPreferences("share_pro", MODE_PRIVATE);
        if (prefs.getBoolean("pro_agree", false)) {
            initStatistics();
        }

        if (CleanApp.getInstance().isKnownChannel(channel)) {
            WebViewUtils.setWebViewDataSuffix(this);
        }
    }

    /**
     * 是否是已知的渠道，包含小米、华为
     * @param channel 当前渠道
     * @return 是否是已知的渠道
     */
    public boolean isKnownChannel(String channel) {
        return CleanApp.knownChannels.contains(channel);
    }

    /* 开关通知 */
    public final void toggleNotificationListener() {
        // Disabling and then re-enabling NLService makes the system register the notification
        // listener again, and DONT_KILL_APP keeps this process running during both changes.
        Logger.logError(TAG,"toggleNotificationListenerService");
        PackageManager pm = getPackageManager();
        //设置组件的服务-禁用
        pm.setComponentEnabledSetting(new ComponentName(this, NLService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        //设置组件的服务-启用
        pm.setComponentEnabledSetting(new ComponentName(this, NLService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }
}
