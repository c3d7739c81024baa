/*
 * Holds one snapshot of app configuration: analytics and push keys, the list of ad platforms,
 * per-place ad policies, and many switches, intervals and counters. Fields with an initializer
 * keep that default until a setter runs. The other booleans read false, the other numbers 0, and
 * strings and lists null. Getters return the stored references and setters store what they get
 * with no range or null checks, so lists are shared with callers, not copied. toString prints
 * every field.
 */
package com.oc.cleanup.data;

import java.util.List;

public class AppSettings {
    /**
     * asId has no initializer and stays null until setAsId is called.
     */
    private String asId;

    /**
     * 百度移动统计的AppKey
     */
    private String baiduAppKey;

    /**
     * 友盟统计的AppKey
     */
    private String umengAppKey;

    /**
     * 友盟推送的秘钥
     */
    private String umengPushSecret;

    /**
     * 所有的广告平台信息
     */
    private List<AdPlatformInfo> adPlatformInfoList ;

    /**
     * showSlogan has no initializer, so it is false unless set.
     */
    private boolean showSlogan;

    /**
     * 各个模块使用的广告位的广告信息
     */
    private List<AdPolicyInfo> adPolicyInfoList;

    /**
     * Both cleanMWR and cleanFWR start at 3 * 1000 = 3000. The product is computed as an int, then
     * widened to long.
     */
    private long cleanMWR = 3 * 1000;

    private long cleanFWR = 3 * 1000;

    /**
     * delayMAdW and delayFAdW share the same 3000 default as the two values above. Nothing links
     * the four, so each must be set on its own.
     */
    private long delayMAdW = 3 * 1000;

    private long delayFAdW = 3 * 1000;

    /**
     * shrms starts at 930 and setShrms accepts any int.
     */
    private int shrms = 930;

    /**
     * noVideoTimes has no default and is null until set, so readers must expect null.
     */
    private List<Integer> noVideoTimes;

    /**
     * 开屏间隔
     */
    private long delayExSplashInterval = 30 * 60L;

    /**
     * delayVideoInterval and crAdInterval both default to 5. The splash interval just above
     * defaults to 30 * 60L = 1800, computed in long.
     */
    private long delayVideoInterval = 5L;

    private long crAdInterval = 5L;

    /**
     * 首页弹出广告类型
     */
    private int delayAdType = 0;

    /**
     * 配置的时间戳
     */
    private long ts;

    /**
     * 网速测试网址
     */
    private String speedTestUrl;

    /**
     * 内存加速后通知栏提示是否只展示一次,默认展示一次
     */
    private boolean memoryOnlyFirstShow = true;

    /**
     * 内存加速后通知栏提示的重新展示周期
     */
    private long memoryShowInterval = 24 * 60 * 60 * 2;

    /**
     * 声音转写功能是否打开
     */
    private boolean enableVoiceTrans = false;

    /**
     * 控制卸载应用的显示控制
     */
    private boolean enableAppUninstall = true;

    /**
     * 控制安装包清理的显示控制
     */
    private boolean enableApkFileClean = true;

    /**
     * 控制大文件的显示控制
     */
    private boolean enableBigFileClean = true;

    /**
     * 工具引导页广告显示开关
     */
    private boolean showToolPageAd = false;

    /**
     * 工具引导页广告展示间隔配置
     */
    private long toolPageAdInterval = 2 * 60;

    /**
     * 我的页面广告显示开关
     */
    private boolean showMePageAd = false;

    /**
     * 我的页面广告展示间隔配置
     */
    private long mePageAdInterval = 2 * 60;

    /**
     * 清理完成后插屏广告显示开关
     */
    private boolean showCleanInteractionAd = false;

    /**
     * 清理完成后插屏广告展示间隔配置
     */
    private long cleanInteractionInterval = 30;

    /**
     * 开屏图片广告显示最大时间配置
     */
    private long splashPicTimeout = 2;

    /**
     * 开屏广告显示间隔配置
     */
    private long splashAdInterval = 60;

    /**
     * 控制在主页显示锁屏浮层的设置项
     */
    private int shortcutTips = 0;

    /**
     * 锁屏快捷键提醒用户设置了快捷键后是否再次提醒
     */
    private boolean shortcutRemindAgain = false;

    /**
     * displayAdPlace and confirmDisVideo are ints that default to 0.
     */
    private int displayAdPlace = 0;

    private int confirmDisVideo = 0;

    /**
     * mcvDuration defaults to 30 * 60L = 1800, the same value as the splash interval default.
     */
    private long mcvDuration = 30 * 60L;

    /**
     * mcvType defaults to 0 and mcvRt to 802; neither is range checked when set.
     */
    private int mcvType = 0;

    private int mcvRt = 802;

    /**
     * 是否在广告展示前加载视频广告
     */
    private boolean loadVideoBeforeOpen = true;

    /**
     * 下载应用弹框开屏广告开关
     */
    private boolean downloadApkPopupSplash = false;

    /**
     * 下载应用弹框原生广告开关
     */
    private boolean downloadApkPopupNative = false;

    /**
     * 下载应用弹框插屏广告开关
     */
    private boolean downloadApkPopupInterstitial = false;

    /**
     * 主插屏广告延时时长
     */
    private long mainInterstitialDelay = 0;

    /**
     * rewardFunctions has no default and stays null until set.
     */
    private List<Integer> rewardFunctions;


    /**
     * Returns the stored list reference, or null if never set. Adding or removing through it
     * changes this object.
     */
    public List<AdPlatformInfo> getAdPlatformInfoList() {
        return adPlatformInfoList;
    }

    /**
     * Same sharing rule as the platform list: no copy is made, and the list is null until set.
     */
    public List<AdPolicyInfo> getAdPolicyInfoList() {
        return adPolicyInfoList;
    }

    public String getAsId() {
        return asId;
    }

    public String getBaiduAppKey() {
        return baiduAppKey;
    }

    /**
     * Returns 3000 unless set.
     */
    public long getCleanFWR() {
        return cleanFWR;
    }

    public long getCleanInteractionInterval() {
        return cleanInteractionInterval;
    }

    public long getCleanMWR() {
        return cleanMWR;
    }

    public int getConfirmDisVideo() {
        return confirmDisVideo;
    }

    public long getCrAdInterval() {
        return crAdInterval;
    }

    public int getDelayAdType() {
        return delayAdType;
    }

    /**
     * Returns 30 * 60 = 1800 unless set.
     */
    public long getDelayExSplashInterval() {
        return delayExSplashInterval;
    }

    public long getDelayFAdW() {
        return delayFAdW;
    }

    public long getDelayMAdW() {
        return delayMAdW;
    }

    public long getDelayVideoInterval() {
        return delayVideoInterval;
    }

    public int getDisplayAdPlace() {
        return displayAdPlace;
    }

    public long getMainInterstitialDelay() {
        return mainInterstitialDelay;
    }

    /**
     * Returns 1800 unless set.
     */
    public long getMcvDuration() {
        return mcvDuration;
    }

    public int getMcvRt() {
        return mcvRt;
    }

    public int getMcvType() {
        return mcvType;
    }

    /**
     * Returns 2 * 60 = 120 unless set, the same default as the tool page interval.
     */
    public long getMePageAdInterval() {
        return mePageAdInterval;
    }

    /**
     * Returns 24 * 60 * 60 * 2 = 172800 unless set. That default is multiplied as an int before
     * widening, so factors whose product passed Integer.MAX_VALUE would wrap instead of growing.
     */
    public long getMemoryShowInterval() {
        return memoryShowInterval;
    }

    /**
     * Returns 0 unless set.
     */
    public int getShortcutTips() {
        return shortcutTips;
    }

    /**
     * Returns 930 unless set.
     */
    public int getShrms() {
        return shrms;
    }

    public String getSpeedTestUrl() {
        return speedTestUrl;
    }

    /**
     * Returns 60 unless set.
     */
    public long getSplashAdInterval() {
        return splashAdInterval;
    }

    /**
     * Returns 2 unless set.
     */
    public long getSplashPicTimeout() {
        return splashPicTimeout;
    }

    /**
     * Returns 2 * 60 = 120 unless set.
     */
    public long getToolPageAdInterval() {
        return toolPageAdInterval;
    }

    /**
     * ts has no initializer, so 0 can mean either never set or set to 0.
     */
    public long getTs() {
        return ts;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    /**
     * Returns the secret exactly as stored; toString also prints it in full.
     */
    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    public boolean isDownloadApkPopupInterstitial() {
        return downloadApkPopupInterstitial;
    }

    public boolean isDownloadApkPopupNative() {
        return downloadApkPopupNative;
    }

    public boolean isDownloadApkPopupSplash() {
        return downloadApkPopupSplash;
    }

    /**
     * enableApkFileClean, enableAppUninstall and enableBigFileClean all default to true, so they
     * stay on unless turned off.
     */
    public boolean isEnableApkFileClean() {
        return enableApkFileClean;
    }

    public boolean isEnableAppUninstall() {
        return enableAppUninstall;
    }

    public boolean isEnableBigFileClean() {
        return enableBigFileClean;
    }

    /**
     * Defaults to false, unlike the three clean and uninstall switches above.
     */
    public boolean isEnableVoiceTrans() {
        return enableVoiceTrans;
    }

    /**
     * Defaults to true, so it stays on unless set to false.
     */
    public boolean isLoadVideoBeforeOpen() {
        return loadVideoBeforeOpen;
    }

    /**
     * Defaults to true, so it stays on unless set to false.
     */
    public boolean isMemoryOnlyFirstShow() {
        return memoryOnlyFirstShow;
    }

    public boolean isShortcutRemindAgain() {
        return shortcutRemindAgain;
    }

    /**
     * Each of the three page and clean ad switches defaults to false until set.
     */
    public boolean isShowCleanInteractionAd() {
        return showCleanInteractionAd;
    }

    public boolean isShowMePageAd() {
        return showMePageAd;
    }

    public boolean isShowSlogan() {
        return showSlogan;
    }

    public boolean isShowToolPageAd() {
        return showToolPageAd;
    }

    /**
     * Stores the list as given, with no copy and no null check. Later edits the caller makes to
     * that list show through this object.
     */
    public void setAdPlatformInfoList(List<AdPlatformInfo> adPlatformInfoList) {
        this.adPlatformInfoList = adPlatformInfoList;
    }

    public void setAdPolicyInfoList(List<AdPolicyInfo> adPolicyInfoList) {
        this.adPolicyInfoList = adPolicyInfoList;
    }

    public void setAsId(String asId) {
        this.asId = asId;
    }

    public void setBaiduAppKey(String baiduAppKey) {
        this.baiduAppKey = baiduAppKey;
    }

    public void setCleanFWR(long cleanFWR) {
        this.cleanFWR = cleanFWR;
    }

    /**
     * Accepts any long, including zero or negative values.
     */
    public void setCleanInteractionInterval(long cleanInteractionInterval) {
        this.cleanInteractionInterval = cleanInteractionInterval;
    }

    public void setCleanMWR(long cleanMWR) {
        this.cleanMWR = cleanMWR;
    }

    public void setConfirmDisVideo(int confirmDisVideo) {
        this.confirmDisVideo = confirmDisVideo;
    }

    public void setCrAdInterval(long crAdInterval) {
        this.crAdInterval = crAdInterval;
    }

    public void setDelayAdType(int delayAdType) {
        this.delayAdType = delayAdType;
    }

    public void setDelayExSplashInterval(long delayExSplashInterval) {
        this.delayExSplashInterval = delayExSplashInterval;
    }

    public void setDelayFAdW(long delayFAdW) {
        this.delayFAdW = delayFAdW;
    }

    public void setDelayMAdW(long delayMAdW) {
        this.delayMAdW = delayMAdW;
    }

    public void setDelayVideoInterval(long delayVideoInterval) {
        this.delayVideoInterval = delayVideoInterval;
    }

    public void setDisplayAdPlace(int displayAdPlace) {
        this.displayAdPlace = displayAdPlace;
    }

    public void setDownloadApkPopupInterstitial(boolean downloadApkPopupInterstitial) {
        this.downloadApkPopupInterstitial = downloadApkPopupInterstitial;
    }

    public void setDownloadApkPopupNative(boolean downloadApkPopupNative) {
        this.downloadApkPopupNative = downloadApkPopupNative;
    }

    public void setDownloadApkPopupSplash(boolean downloadApkPopupSplash) {
        this.downloadApkPopupSplash = downloadApkPopupSplash;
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

    public void setEnableVoiceTrans(boolean enableVoiceTrans) {
        this.enableVoiceTrans = enableVoiceTrans;
    }

    public void setLoadVideoBeforeOpen(boolean loadVideoBeforeOpen) {
        this.loadVideoBeforeOpen = loadVideoBeforeOpen;
    }

    public void setMainInterstitialDelay(long mainInterstitialDelay) {
        this.mainInterstitialDelay = mainInterstitialDelay;
    }

    public void setMcvDuration(long mcvDuration) {
        this.mcvDuration = mcvDuration;
    }

    public void setMcvRt(int mcvRt) {
        this.mcvRt = mcvRt;
    }

    public void setMcvType(int mcvType) {
        this.mcvType = mcvType;
    }

    public void setMePageAdInterval(long mePageAdInterval) {
        this.mePageAdInterval = mePageAdInterval;
    }

    public void setMemoryOnlyFirstShow(boolean memoryOnlyFirstShow) {
        this.memoryOnlyFirstShow = memoryOnlyFirstShow;
    }

    public void setMemoryShowInterval(long memoryShowInterval) {
        this.memoryShowInterval = memoryShowInterval;
    }

    public void setShortcutRemindAgain(boolean shortcutRemindAgain) {
        this.shortcutRemindAgain = shortcutRemindAgain;
    }

    public void setShortcutTips(int shortcutTips) {
        this.shortcutTips = shortcutTips;
    }

    public void setShowCleanInteractionAd(boolean showCleanInteractionAd) {
        this.showCleanInteractionAd = showCleanInteractionAd;
    }

    public void setShowMePageAd(boolean showMePageAd) {
        this.showMePageAd = showMePageAd;
    }

    public void setShowSlogan(boolean showSlogan) {
        this.showSlogan = showSlogan;
    }

    public void setShowToolPageAd(boolean showToolPageAd) {
        this.showToolPageAd = showToolPageAd;
    }

    /**
     * Any int is accepted, replacing the 930 default.
     */
    public void setShrms(int shrms) {
        this.shrms = shrms;
    }

    public void setSpeedTestUrl(String speedTestUrl) {
        this.speedTestUrl = speedTestUrl;
    }

    public void setSplashAdInterval(long splashAdInterval) {
        this.splashAdInterval = splashAdInterval;
    }

    public void setSplashPicTimeout(long splashPicTimeout) {
        this.splashPicTimeout = splashPicTimeout;
    }

    public void setToolPageAdInterval(long toolPageAdInterval) {
        this.toolPageAdInterval = toolPageAdInterval;
    }

    /**
     * Setting 0 here can't be told apart from never setting it.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUmengAppKey(String umengAppKey) {
        this.umengAppKey = umengAppKey;
    }

    public void setUmengPushSecret(String umengPushSecret) {
        this.umengPushSecret = umengPushSecret;
    }


    /**
     * Returns the stored list or null; no copy is made.
     */
    public List<Integer> getNoVideoTimes() {
        return noVideoTimes;
    }

    /**
     * Stores the caller's list directly, so later edits to it show here.
     */
    public void setNoVideoTimes(List<Integer> noVideoTimes) {
        this.noVideoTimes = noVideoTimes;
    }

    /**
     * Returns null unless setRewardFunctions has been called.
     */
    public List<Integer> getRewardFunctions() {
        return rewardFunctions;
    }

    /**
     * Stores the caller's list directly, with no copy.
     */
    public void setRewardFunctions(List<Integer> rewardFunctions) {
        this.rewardFunctions = rewardFunctions;
    }

    @Override
    public String toString() {
        // Every field is concatenated. Lists print through each element's toString, so the ad
        // policies print their nested AdInfo entries, and the app keys and push secret appear in
        // plain text.
        return "AppSettings{" +
                "asId='" + asId + '\'' +
                ", baiduAppKey='" + baiduAppKey + '\'' +
                ", umengAppKey='" + umengAppKey + '\'' +
                ", umengPushSecret='" + umengPushSecret + '\'' +
                ", adPlatformInfoList=" + adPlatformInfoList +
                ", showSlogan=" + showSlogan +
                ", adPolicyInfoList=" + adPolicyInfoList +
                ", cleanMWR=" + cleanMWR +
                ", cleanFWR=" + cleanFWR +
                ", delayMAdW=" + delayMAdW +
                ", delayFAdW=" + delayFAdW +
                ", shrms=" + shrms +
                ", noVideoTimes=" + noVideoTimes +
                ", delayExSplashInterval=" + delayExSplashInterval +
                ", delayVideoInterval=" + delayVideoInterval +
                ", crAdInterval=" + crAdInterval +
                ", delayAdType=" + delayAdType +
                ", ts=" + ts +
                ", speedTestUrl='" + speedTestUrl + '\'' +
                ", memoryOnlyFirstShow=" + memoryOnlyFirstShow +
                ", memoryShowInterval=" + memoryShowInterval +
                ", enableVoiceTrans=" + enableVoiceTrans +
                ", enableAppUninstall=" + enableAppUninstall +
                ", enableApkFileClean=" + enableApkFileClean +
                ", enableBigFileClean=" + enableBigFileClean +
                ", showToolPageAd=" + showToolPageAd +
                ", toolPageAdInterval=" + toolPageAdInterval +
                ", showMePageAd=" + showMePageAd +
                ", mePageAdInterval=" + mePageAdInterval +
                ", showCleanInteractionAd=" + showCleanInteractionAd +
                ", cleanInteractionInterval=" + cleanInteractionInterval +
                ", splashPicTimeout=" + splashPicTimeout +
                ", splashAdInterval=" + splashAdInterval +
                ", shortcutTips=" + shortcutTips +
                ", shortcutRemindAgain=" + shortcutRemindAgain +
                ", displayAdPlace=" + displayAdPlace +
                ", confirmDisVideo=" + confirmDisVideo +
                ", mcvDuration=" + mcvDuration +
                ", mcvType=" + mcvType +
                ", mcvRt=" + mcvRt +
                ", loadVideoBeforeOpen=" + loadVideoBeforeOpen +
                ", downloadApkPopupSplash=" + downloadApkPopupSplash +
                ", downloadApkPopupNative=" + downloadApkPopupNative +
                ", downloadApkPopupInterstitial=" + downloadApkPopupInterstitial +
                ", mainInterstitialDelay=" + mainInterstitialDelay +
                ", rewardFunctions=" + rewardFunctions +
                '}';
    }
}
