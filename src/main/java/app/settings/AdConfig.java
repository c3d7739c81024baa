/*
 * Holds app-wide ad and feature settings in one lazily created shared instance. After init stores
 * the application context, loadConfig reads app_settings.json and, if it parses and carries the
 * expected id, copies its values into plain fields through applySettings. Otherwise
 * makeDefaultSettings builds a fixed set of ad placements and applies those. getAdInfo picks the
 * first enabled ad for a place id. The canShow and canPlay checks compare the current time with a
 * last-shown timestamp kept in preferences under a key chosen by the caller or the method.
 * Per-place show counts are kept in an in-memory map.
 */
package app.settings;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.oc.cleanup.data.AdInfo;
import com.oc.cleanup.data.AdPlatformInfo;
import com.oc.cleanup.data.AdPolicyInfo;
import com.oc.cleanup.data.AppSettings;

import app.util.FileUtils;
import app.util.GsonUtils;
import app.util.Logger;
import app.util.PrefsFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 广告配置
 */
public class AdConfig {

    /**
     * Read once when the class loads: the absolute path of the external storage root.
     */
    public static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    public static AdConfig instance;
    /**
     * The initial 0.94f is widened to double and bypasses setShrinkRatio; later values go through
     * that setter's clamp.
     */
    public double shrinkRatio = 0.94f;
    public String defaultCode = "xxxx";
    /**
     * These three default to 3 * 1000 = 3000, and applySettings overwrites each of them once
     * settings are applied.
     */
    public long cleanMWR = 3 * 1000L;
    public long cleanFWR = 3 * 1000L;
    public long baseDelay = 3 * 1000L;

    /**
     * Both also default to 3000 and are overwritten by applySettings.
     */
    public long delayMAdW = 3 * 1000L;
    public long delayFAdW = 3 * 1000L;

    public int delayAdType = 0;
    /**
     * Defaults to 30 * 60 = 1800; applySettings replaces it along with mcvRt and mcvType.
     */
    public long mcvDuration = 30 * 60L;
    public int mcvType = 0;
    public int mcvRt = 802;

    /**
     * applySettings touches neither flag, so both keep these initial values unless assigned
     * directly.
     */
    public boolean splashEnabled = true;
    public boolean extraEnabled = false;

    /**
     * When set, the ad the clean-result screen passes on to the main screen is not forced. Nothing
     * sets it.
     */
    public boolean adBlocked = false;

    /**
     * When false, the delete dialogs add "(不删除文件)" and files are kept.
     */
    public boolean deleteEnabled = true;

    /**
     * Application context from init, for reading and writing the settings file.
     */
    public Context context;

    // 语音转文字
    public boolean voiceTransEnabled = false;

    // 卸载
    public boolean enableAppUninstall = true;
    // apk安装包清理
    public boolean enableApkFileClean = true;
    // 大文件清理
    public boolean enableBigFileClean = true;

    /**
     * Last applied settings, null until loadConfig or applySettings runs. Getters that read it
     * directly, such as getConfirmDisVideo, getDisplayAdPlace, getMainInterstitialDelay,
     * isRewardFunction, isDownloadApkPopupNative and isLoadVideoBeforeOpen, throw
     * NullPointerException while it is null.
     */
    public AppSettings settings;

    public String speedTestUrl;

    /**
     * This value and the ones below hold only until applySettings copies the settings' values in.
     */
    public long splashPicTimeout = 2;

    public long splashAdInterval = 60;

    public boolean memoryOnlyFirstShow = false;

    public int shortcutTips = 0;

    public boolean shortcutRemindAgain = false;

    /**
     * Show counts per place id, held only in this map, so they start empty for each new instance.
     */
    public Map<Integer, Integer> adShowCounts = new HashMap<>();

    /**
     * Creates the shared instance on first use; its settings stay unset until init and loadConfig
     * have run.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public long getSplashPicTimeout() {
        return splashPicTimeout;
    }

    public long getSplashAdInterval() {
        return splashAdInterval;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public long getCleanFWR() {
        return cleanFWR;
    }

    public long getCleanMWR() {
        return cleanMWR;
    }

    public long getBaseDelay() {
        return baseDelay;
    }

    public int getConfirmDisVideo() {
        return settings.getConfirmDisVideo();
    }

    public int getDelayAdType() {
        return delayAdType;
    }

    public long getDelayFAdW() {
        return delayFAdW;
    }

    public long getDelayMAdW() {
        return delayMAdW;
    }

    public String getDefaultCode() {
        return defaultCode;
    }

    public int getDisplayAdPlace() {
        return settings.getDisplayAdPlace();
    }

    public long getMainInterstitialDelay() {
        return settings.getMainInterstitialDelay();
    }

    /**
     * A null reward list means no function is rewarded; otherwise funId is boxed and matched by
     * equals against the list entries.
     */
    public boolean isRewardFunction(int funId) {
        if (settings.getRewardFunctions() == null) {
            return false;
        }
        return settings.getRewardFunctions().contains(funId);
    }

    public long getMcvDuration() {
        return mcvDuration;
    }

    public int getMcvRt() {
        return mcvRt;
    }

    public int getMcvType() {
        return mcvType;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    public boolean isExtraEnabled() {
        return extraEnabled;
    }

    public boolean isAdBlocked() {
        return adBlocked;
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived instance holds no
     * activity. It must run before loadConfig, whose file read uses it.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Applies the settings saved by the last config fetch; without a usable file (or before init)
     * the built-in defaults are applied instead.
     */
    public void loadConfig() {
        // loadSettings has already stored the parsed settings when it returns true; applySettings
        // then copies their values into the fields.
        if (loadSettings(context)) {
            applySettings(settings);
        } else {
            makeDefaultSettings();
        }
    }

    /**
     * Id of this install: made on first use and kept in preferences under "uuid", which the
     * device info also sends when there is no oaid.
     */
    public String getUdid() {
        String udid = PrefsFacade.getString("uuid", "");
        // An empty stored value is treated like a missing one, so it is replaced as well.
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            PrefsFacade.setString("uuid", udid);
        }
        return udid;
    }

    public boolean isDownloadApkPopupNative() {
        return settings.isDownloadApkPopupNative();
    }

    public boolean isEnableApkFileClean() {
        return enableApkFileClean;
    }

    public boolean isEnableAppUninstall() {
        return enableAppUninstall;
    }

    public boolean isEnableBigFileClean() {
        return enableBigFileClean;
    }

    public boolean isLoadVideoBeforeOpen() {
        return settings.isLoadVideoBeforeOpen();
    }

    public boolean isMemoryOnlyFirstShow() {
        return memoryOnlyFirstShow;
    }

    public boolean isShortcutRemindAgain() {
        return shortcutRemindAgain;
    }

    /**
     * Reads and parses app_settings.json and keeps the result only when its id equals the marker
     * that makeDefaultSettings also writes. An empty file, a mismatched id or any exception
     * returns false and leaves settings as it was; a null parse result counts as an exception,
     * since it fails on getAsId.
     */
    public boolean loadSettings(Context context) {
        try {
            String strIn = FileUtils.readFile(context, "app_settings.json");
            if (!TextUtils.isEmpty(strIn)) {
                AppSettings newSettings = GsonUtils.fromJson(strIn, AppSettings.class);
                if ("Uk9Pv2BPM2".equals(newSettings.getAsId())) {
                    settings = newSettings;
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the current settings as JSON to the file loadSettings reads. It returns false when
     * nothing has been applied yet or when writing throws, and otherwise returns the writer's own
     * result.
     */
    public boolean saveSettings(Context context) {
        try {
            if (settings == null) {
                return false;
            }
            return FileUtils.writeFile(context, "app_settings.json", GsonUtils.toJson(settings));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the reference even when it is null; in that case the fields keep whatever values they
     * already held.
     */
    public void applySettings(AppSettings settings) {
        this.settings = settings;
        if (settings != null) {
            setCleanFWR(settings.getCleanFWR());
            setCleanMWR(settings.getCleanMWR());
            setDelayFAdW(settings.getDelayFAdW());
            setDelayMAdW(settings.getDelayMAdW());
            // shrms is divided by 1000 and then clamped: 940 gives 0.94, while 0 gives 0 and is
            // replaced by 0.9.
            setShrinkRatio(settings.getShrms() / 1000f);
            setDelayAdType(settings.getDelayAdType());
            setSpeedTestUrl(settings.getSpeedTestUrl());
            setMemoryOnlyFirstShow(settings.isMemoryOnlyFirstShow());
            setEnableVoiceTrans(settings.isEnableVoiceTrans());
            setEnableApkFileClean(settings.isEnableApkFileClean());
            setEnableAppUninstall(settings.isEnableAppUninstall());
            setEnableBigFileClean(settings.isEnableBigFileClean());
            setSplashPicTimeout(settings.getSplashPicTimeout());
            setSplashAdInterval(settings.getSplashAdInterval());
            setShortcutTips(settings.getShortcutTips());
            setShortcutRemindAgain(settings.isShortcutRemindAgain());
            setMcvDuration(settings.getMcvDuration());
            setMcvRt(settings.getMcvRt());
            setMcvType(settings.getMcvType());
        }
    }

    /**
     * Builds a fixed configuration with one platform entry of type 2 and six place policies, each
     * holding a single type-2 ad. Places 100 and 150 share one code id, 1000 and 1800 share
     * another, and 1600 and 3000 each have their own.
     */
    public void makeDefaultSettings() {
        AppSettings defaultSettings = new AppSettings();
        // This is the marker loadSettings checks, so these defaults would pass that check if saved
        // and read back.
        defaultSettings.setAsId("Uk9Pv2BPM2");
        defaultSettings.setShowSlogan(true);
        defaultSettings.setMemoryOnlyFirstShow(false);

        List<AdPlatformInfo> adPlatformInfoList = new ArrayList<>();
        AdPlatformInfo adPlatformCsj = new AdPlatformInfo();
        adPlatformCsj.setType(2);
        adPlatformCsj.setName("csj");
        adPlatformCsj.setAppId("YOUR_CSJ_APP_ID");
        adPlatformInfoList.add(adPlatformCsj);
        defaultSettings.setAdPlatformInfoList(adPlatformInfoList);

        List<AdPolicyInfo> adPolicyInfoList = new ArrayList<>();
        AdPolicyInfo adPolicyInfo1 = new AdPolicyInfo();
        AdInfo adInfo1 = new AdInfo();
        adInfo1.setCodeId("YOUR_AD_CODE_ID_1");
        adInfo1.setPlatformType(2);
        adInfo1.setEnable(true);
        List<AdInfo> next = new ArrayList<>();
        next.add(adInfo1);
        adPolicyInfo1.setEnable(true);
        adPolicyInfo1.setPlaceId(100);
        adPolicyInfo1.setAdInfoList(next);
        adPolicyInfoList.add(adPolicyInfo1);

        AdPolicyInfo adPolicyInfo2 = new AdPolicyInfo();
        AdInfo adInfo2 = new AdInfo();
        adInfo2.setCodeId("YOUR_AD_CODE_ID_1");
        adInfo2.setPlatformType(2);
        adInfo2.setEnable(true);
        List<AdInfo> next2 = new ArrayList<>();
        next2.add(adInfo2);
        adPolicyInfo2.setEnable(true);
        adPolicyInfo2.setPlaceId(150);
        adPolicyInfo2.setAdInfoList(next2);
        adPolicyInfoList.add(adPolicyInfo2);

        AdPolicyInfo adPolicyInfo3 = new AdPolicyInfo();
        AdInfo adInfo3 = new AdInfo();
        adInfo3.setCodeId("YOUR_AD_CODE_ID_2");
        adInfo3.setPlatformType(2);
        adInfo3.setEnable(true);
        List<AdInfo> next3 = new ArrayList<>();
        next3.add(adInfo3);
        adPolicyInfo3.setEnable(true);
        adPolicyInfo3.setPlaceId(1000);
        adPolicyInfo3.setAdInfoList(next3);
        adPolicyInfoList.add(adPolicyInfo3);

        AdPolicyInfo adPolicyInfo9 = new AdPolicyInfo();
        AdInfo adInfo9 = new AdInfo();
        adInfo9.setCodeId("YOUR_AD_CODE_ID_2");
        adInfo9.setPlatformType(2);
        adInfo9.setEnable(true);
        List<AdInfo> next9 = new ArrayList<>();
        next9.add(adInfo9);
        adPolicyInfo9.setEnable(true);
        adPolicyInfo9.setPlaceId(1800);
        adPolicyInfo9.setAdInfoList(next9);
        adPolicyInfoList.add(adPolicyInfo9);

        AdPolicyInfo adPolicyInfo4 = new AdPolicyInfo();
        AdInfo adInfo4 = new AdInfo();
        adInfo4.setCodeId("YOUR_AD_CODE_ID_3");
        adInfo4.setPlatformType(2);
        // This ad is disabled while its policy is enabled, so getAdInfo(1600) finds no enabled ad
        // and returns an empty AdInfo.
        adInfo4.setEnable(false);
        List<AdInfo> next4 = new ArrayList<>();
        next4.add(adInfo4);
        adPolicyInfo4.setEnable(true);
        adPolicyInfo4.setPlaceId(1600);
        adPolicyInfo4.setAdInfoList(next4);
        adPolicyInfoList.add(adPolicyInfo4);

        AdPolicyInfo adPolicyInfo5 = new AdPolicyInfo();
        AdInfo adInfo5 = new AdInfo();
        adInfo5.setCodeId("YOUR_AD_CODE_ID_4");
        adInfo5.setPlatformType(2);
        adInfo5.setEnable(true);
        List<AdInfo> next5 = new ArrayList<>();
        next5.add(adInfo5);
        adPolicyInfo5.setEnable(true);
        adPolicyInfo5.setPlaceId(3000);
        adPolicyInfo5.setAdInfoList(next5);
        adPolicyInfoList.add(adPolicyInfo5);

        defaultSettings.setAdPolicyInfoList(adPolicyInfoList);
        // Hours of the day, 0 to 7, in which canPlayVideo refuses: from midnight until 08:00 local
        // time.
        defaultSettings.setNoVideoTimes(
                Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7));

        Logger.logVerbose("makeDefaultAppSettings", GsonUtils.toJson(defaultSettings));
        applySettings(defaultSettings);
    }

    public void setCleanFWR(long cleanFWR) {
        this.cleanFWR = cleanFWR;
    }

    public void setCleanMWR(long cleanMWR) {
        this.cleanMWR = cleanMWR;
    }

    public void setDelayAdType(int delayAdType) {
        this.delayAdType = delayAdType;
    }

    public void setDelayFAdW(long delayFAdW) {
        this.delayFAdW = delayFAdW;
    }

    public void setDelayMAdW(long delayMAdW) {
        this.delayMAdW = delayMAdW;
    }


    public void setDefaultCode(String defaultCode) {
        this.defaultCode = defaultCode;
    }


    public void setMcvType(int mcvType) {
        this.mcvType = mcvType;
    }

    public void setMcvRt(int mcvRt) {
        this.mcvRt = mcvRt;
    }

    public void setSpeedTestUrl(String speedTestUrl) {
        this.speedTestUrl = speedTestUrl;
    }

    public void setShortcutTips(int shortcutTips) {
        this.shortcutTips = shortcutTips;
    }

    public String getSpeedTestUrl() {
        return speedTestUrl;
    }

    public void setEnableVoiceTrans(boolean enableVoiceTrans) {
        this.voiceTransEnabled = enableVoiceTrans;
    }

    public void setEnableApkFileClean(boolean enableApkFileClean) {
        this.enableApkFileClean = enableApkFileClean;
    }

    public void setEnableAppUninstall(boolean enableAppUninstall) {
        this.enableAppUninstall = enableAppUninstall;
    }

    public void setEnableBigFileClean(boolean enableBigFileClean) {
        this.enableBigFileClean = enableBigFileClean;
    }

    public void setMcvDuration(long mcvDuration) {
        this.mcvDuration = mcvDuration;
    }

    public void setMemoryOnlyFirstShow(boolean memoryOnlyFirstShow) {
        this.memoryOnlyFirstShow = memoryOnlyFirstShow;
    }

    public void setShortcutRemindAgain(boolean shortcutRemindAgain) {
        this.shortcutRemindAgain = shortcutRemindAgain;
    }

    public void setSplashAdInterval(long splashAdInterval) {
        this.splashAdInterval = splashAdInterval;
    }

    public void setSplashPicTimeout(long splashPicTimeout) {
        this.splashPicTimeout = splashPicTimeout;
    }

    /**
     * Values of 1 or more, or below 0.1, become 0.9. For example, 1.2 and 0.05 both end up near
     * 0.9, while 0.5 is kept. A double of exactly 0.1 also counts as below, because 0.1f widens to
     * slightly more than 0.1.
     */
    public final void setShrinkRatio(double shrinkRatio) {
        if (shrinkRatio >= 1f || shrinkRatio < 0.1f) {
            shrinkRatio = 0.9f;
        }
        this.shrinkRatio = shrinkRatio;
    }

    public int getShortcutTips() {
        return shortcutTips;
    }

    /**
     * Reads through getAdShowCount, which inserts 0 for a new place, then stores one more; the
     * first call for place 100 leaves its count at 1.
     */
    public void recordAdShown(int placeId) {
        this.adShowCounts.put(placeId, getAdShowCount(placeId) + 1);
    }

    /**
     * Has a side effect: an unknown place id is added with count 0 before being read, so the
     * unboxing below never meets null.
     */
    public int getAdShowCount(int placeId) {
        if (!adShowCounts.containsKey(placeId)) {
            adShowCounts.put(placeId, 0);
        }
        return adShowCounts.get(placeId);
    }

    /**
     * Walks the policies in list order and returns the first enabled ad of the first enabled
     * policy for placeId that has one. A matching policy whose ads are all disabled does not stop
     * the search.
     */
    public AdInfo getAdInfo(int placeId) {
        try {
            List<AdPolicyInfo> policyList = settings.getAdPolicyInfoList();
            for (AdPolicyInfo policy : policyList) {
                if (policy.getPlaceId() == placeId && policy.isEnable()) {
                    List<AdInfo> orderAdInfoList = policy.getAdInfoList();
                    for (AdInfo adInfo : orderAdInfoList) {
                        if (adInfo.isEnable()) {
                            return adInfo;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when there is no match, or when settings or a list is null and the exception is
        // caught, so callers always get a non-null, empty AdInfo.
        return new AdInfo();
    }

    /**
     * Refuses during any listed hour. Otherwise it allows only when more than intervalSec seconds
     * have passed since the time stored under lastTimeKey. It only reads that time, and any
     * exception, such as a null hour list, yields false.
     */
    public boolean canPlayVideo(String lastTimeKey, long intervalSec) {
        try {
            // 当前时间是否在禁用时段
            List<Integer> noVideoTimes = settings.getNoVideoTimes();
            boolean match = false;
            // Local hour from 0 to 23 in the default time zone, compared with each listed hour.
            int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            for (Integer hour : noVideoTimes) {
                if (hour.intValue() == currHour) {
                    match = true;
                    break;
                }
            }
            if (match) {
                return false;
            }

            // A missing key reads as 0, so with an ordinary interval the first check passes.
            long lastAdTime = PrefsFacade.getLong(lastTimeKey, 0);
            long currTime = System.currentTimeMillis();
            // Example: a stored 1,000,000 ms and intervalSec 60 give diffTime = now − 1,060,000,
            // so now must exceed 1,060,000; a value exactly equal to it is still refused.
            long diffTime = currTime - lastAdTime - (intervalSec * 1000);
            Logger.logVerbose("canPlayVideo", "" + diffTime);
            return diffTime > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the same time rule as canPlayVideo, but without the hour check.
     */
    public boolean canShowInterstitialAd(String lastTimeKey, long intervalSec) {
        try {
            long lastAdTime = PrefsFacade.getLong(lastTimeKey, 0);
            long currTime = System.currentTimeMillis();
            long diffTime = currTime - lastAdTime - (intervalSec * 1000);
            Logger.logVerbose("canShowInterstitialAd", diffTime + " " + intervalSec);
            return diffTime > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the fixed key last_clean_result_ad_time and the settings' crAdInterval in seconds. If
     * settings is null, the exception makes it return false.
     */
    public boolean canShowCleanResultAd() {
        String lastTimeKey = "last_clean_result_ad_time";
        try {
            long lastAdTime = PrefsFacade.getLong(lastTimeKey, 0);
            long currTime = System.currentTimeMillis();
            // The long literal keeps the multiplication in long arithmetic, so large intervals do
            // not overflow int.
            long diffTime = currTime - lastAdTime - (settings.getCrAdInterval() * 1000L);
            Logger.logVerbose("canShowCleanResultAd", diffTime + " " + settings.getCrAdInterval());
            return diffTime > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the same rule with the key last_show_memory_time and memoryShowInterval.
     */
    public boolean canShowMemory() {
        String lastTimeKey = "last_show_memory_time";
        try {
            long lastAdTime = PrefsFacade.getLong(lastTimeKey, 0);
            long currTime = System.currentTimeMillis();
            long diffTime = currTime - lastAdTime - (settings.getMemoryShowInterval() * 1000L);
            Logger.logVerbose("canShowMemory", "" + diffTime);
            return diffTime > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the same rule with the key last_extra_splash_time and delayExSplashInterval.
     */
    public boolean canShowExtraSplash() {
        String lastTimeKey = "last_extra_splash_time";
        try {
            long lastAdTime = PrefsFacade.getLong(lastTimeKey, 0);
            long currTime = System.currentTimeMillis();
            long diffTime = currTime - lastAdTime - (settings.getDelayExSplashInterval() * 1000L);
            Logger.logVerbose("canShowExtraSplash", "" + diffTime);
            return diffTime > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
