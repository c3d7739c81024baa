/*
 * Loads and shows full-screen video ads for numbered ad positions, gating each request and each
 * show on AdConfig: a global extra-enabled switch, a per-placement interval and a per-position
 * show cap. requestAd picks the direct or the mediation slot builder by platform type, and both
 * hand the slot to loadSlot. loadSlot registers SDK callbacks that store the returned ad in
 * fullScreenVideoAd and set isAdReady once it is cached. When show is true, the cache callback
 * calls showAd, which rechecks the gates, records the show and displays the ad on the stored
 * activity. Refused requests, failed loads and the ad's own close all reach closeListener, so it
 * should be set before requestAd.
 */
package app.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.oc.cleanup.data.AdInfo;

import app.util.AnalyticsUtils;
import app.util.Logger;
import app.util.PrefsFacade;
import app.settings.AdConfig;

public class InterstitialAdManager {
    /**
     * Created in init from the activity; both load paths send their slots through this loader.
     */
    public TTAdNative adNative;
    public Activity activity;
    /**
     * Set on the first active-download progress and cleared on idle; it only keeps the
     * "downloading" log to once per download.
     */
    public boolean isDownloading = false;
    /**
     * Decides whether slots declare a 500x500 accepted express view size; it stays true unless a
     * caller changes the public field.
     */
    public boolean expressMode = true;
    /**
     * Holds the ad from the latest load or cache callback, so a second request replaces an ad that
     * was never shown.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * True only from the cache callback until the next load callback or show; showAd will not
     * display the ad without it.
     */
    public boolean isAdReady = false; // 标记加载的广告是否已就绪
    /**
     * Looked up on each request and read again by showAd for its interval, cap and platform
     * checks.
     */
    public AdInfo adInfo;
    /**
     * adPosition and placement are kept from the last request so load() and showAd can reuse them;
     * showAd also uses placement as the prefs key for the last show time.
     */
    public int adPosition;
    public String placement;
    /**
     * Receives both genuine ad closes and every refusal or load failure reported here.
     */
    public AdCloseListener closeListener;

    public InterstitialAdManager(Activity activity) {
        init(activity);
    }

    /**
     * Can be called again to rebind the manager to another activity; each call creates a fresh
     * native loader.
     */
    public void init(Activity activity) {
        this.activity = activity;
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /**
     * show selects LOAD, which displays the ad once it is cached, or PRELOAD, which only caches
     * it. When ads are disabled, the placement's interval has not elapsed, this position has
     * reached its max count or no platform serves it, nothing loads and closeListener is told at
     * once, so a caller waiting on the ad goes on. For example, with maxCount 3 and showCount 3,
     * nothing loads. adInfo is dereferenced without a null check.
     */
    public void requestAd(boolean show, int position, String positionId) {
        // Stored before any gate so that load() can repeat this request even when this attempt is
        // refused.
        adPosition = position;
        placement = positionId;
        // When extra mode is on, no interstitial is loaded here and showAd also returns without
        // showing.
        if (AdConfig.getInstance().isExtraEnabled()) {
            notifyClosed();
            return;
        }

        adInfo = AdConfig.getInstance().getAdInfo(position);
        // Interval gate, keyed by positionId; the stored adInfo supplies the interval for this
        // position.
        if (!AdConfig.getInstance().canShowInterstitialAd(positionId, adInfo.getIntervalShow())) {
            notifyClosed();
            return;
        }
        // Cap check: with maxCount 0 every request is refused; with maxCount 3 a request passes
        // only while fewer than 3 shows are recorded.
        if (adInfo.getMaxCount() <= AdConfig.getInstance().getAdShowCount(position)) {
            notifyClosed();
            return;
        }

        String codeId = adInfo.getCodeId();
        // Platform type 2 loads directly and falls back to a fixed code id when the configured one
        // is empty. Type 50 loads through mediation with the code id unchanged. Any other type,
        // such as the empty AdInfo of an unconfigured position, loads nothing and reports a close.
        if (adInfo.getPlatformType() == 2) {
            // The substituted id is the one that gets loaded and logged.
            if(TextUtils.isEmpty(codeId)){
                codeId = "962571357";
            }
            // 模板全屏视频
            loadExpressAd(codeId, 1, show);
        }else if(adInfo.getPlatformType() == 50){
            loadMediationAd(codeId, 1, show);
        } else {
            notifyClosed();
        }
        // Runs on every path that gets past the gates, including unsupported platform types.
        Logger.logVerbose("测试--- AdNewInterstitialManager", adInfo.getPlatformType()+ "--codeId: " + codeId);
    }

    /**
     * 模板全屏视频
     */
    public final void loadExpressAd(String codeId, int orientation, boolean show) {
        // The same show flag later decides whether the cache callback displays the ad, so LOAD and
        // immediate display always go together.
        TTAdLoadType loadType;
        if (show) {
            loadType = TTAdLoadType.LOAD;
        } else {
            loadType = TTAdLoadType.PRELOAD;
        }
        final AdSlot adSlot;
        // Both builders share the same code id, deep-link support, orientation and load type;
        // requestAd always passes orientation 1.
        if (expressMode) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    //模板广告期望的大小
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .setAdLoadType(loadType)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .setAdLoadType(loadType)
                    .build();
        }

        // Shared with loadMediationAd, so both platform types get the same callbacks and readiness
        // handling.
        loadSlot(adSlot, show);
    }

    public final void loadSlot(AdSlot slot, boolean show) {
        // The callbacks run after this call returns; show is captured here so the cache callback
        // knows whether to display the ad.
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Logger.logError("测试--- AdNewInterstitialManager", "onError: " + code + ", " + message);
                // Reports the failure with its code and message before the caller is released.
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1077", "error", code + ", " + message);
                // No retry is made; the waiting caller is told the ad is over.
                if (closeListener != null) {
                    closeListener.onAdClose();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                Logger.logVerbose("测试--- AdNewInterstitialManager", "onFullScreenVideoAdLoad " + "广告类型：" + getAdTypeName(ad.getFullVideoAdType()));
                // A load callback alone is not enough to show: isAdReady is reset until the cached
                // callback arrives.
                fullScreenVideoAd = ad;
                isAdReady = false;
                if (fullScreenVideoAd != null) {
                    // Called for every loaded ad, whichever path loaded it.
                    MediationHelper.onAdLoaded(fullScreenVideoAd.getMediationManager());
                }
                AnalyticsUtils.reportEventWithResult(activity, "1077", "load");

                //监听广告生命周期
                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onVideoComplete() {
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "FullVideoAd complete");
                    }

                    @Override
                    public void onAdShow() {
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "FullVideoAd show");
                        AnalyticsUtils.reportEventWithResult(activity, "1078", "adshow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "FullVideoAd bar click");
                        AnalyticsUtils.reportEventWithResult(activity, "1079", "videobarclick");
                    }

                    // Normal end of a displayed ad; it uses the same listener as the no-ad
                    // outcomes.
                    @Override
                    public void onAdClose() {
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "FullVideoAd close");
                        if (closeListener != null) {
                            closeListener.onAdClose();
                        }
                    }

                    //视频跳过的回调
                    @Override
                    public void onSkippedVideo() {
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "FullVideoAd skipped");
                        AnalyticsUtils.reportEventWithResult(activity, "1079", "adskip");
                    }


                };

                // Attached at load time, so the listener is already in place whenever showAd later
                // displays this ad.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenListener);


                // The download listener only logs progress and toggles isDownloading; it does not
                // affect showing.
                ad.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Guards the log so repeated progress callbacks during one download log it
                        // only once.
                        if (!isDownloading) {
                            isDownloading = true;
                            Logger.logVerbose("测试--- AdNewInterstitialManager", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Logger.logVerbose("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdNewInterstitialManager", "安装完成，点击下载区域打开");
                    }

                    @Override
                    public void onIdle() {
                        // Clearing on idle lets the next download log its start again.
                        isDownloading = false;
                    }
                });
            }

            // The overload without an ad does nothing; readiness is handled only by the overload
            // that receives the ad.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.logVerbose("测试--- AdNewInterstitialManager", "onFullVideoCached....缓存成功！");
                // Marks the ad ready and keeps the cached instance; for a PRELOAD nothing more
                // happens until a caller invokes showAd.
                isAdReady = true;
                fullScreenVideoAd = ad;
                AnalyticsUtils.reportEventWithResult(activity, "1077", "cached");
                if (show) {
                    if (fullScreenVideoAd != null && isAdReady) {
                        showAd();
                    }
                }
            }
        });
    }

    /**
     * 聚合全屏视频
     */
    public final void loadMediationAd(String codeId, int orientation, boolean show) {
        // Builds the same slot as loadExpressAd, adding a user id and a mediation slot that starts
        // muted at volume 0.7.
        TTAdLoadType loadType;
        if (show) {
            loadType = TTAdLoadType.LOAD;
        } else {
            loadType = TTAdLoadType.PRELOAD;
        }
        final AdSlot adSlot;
        if (expressMode) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setUserID("user123")
                    //模板广告期望的大小
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .setAdLoadType(loadType)
                    .setMediationAdSlot(
                            new MediationAdSlot.Builder()
                                    //设置是否静音 true静音
                                    .setMuted(true)
                                    .setVolume(0.7f)
                                    .build()
                    )
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID("user123")
                    .setOrientation(orientation)
                    .setAdLoadType(loadType)
                    .setMediationAdSlot(
                            new MediationAdSlot.Builder()
                                    //设置是否静音 true静音
                                    .setMuted(true)
                                    .setVolume(0.7f)
                                    .build()
                    )
                    .build();
        }

        loadSlot(adSlot, show);
    }

    /**
     * Used only to label the ad type in the load log; types other than 0, 1 and 2 get the unknown
     * label.
     */
    public final String getAdTypeName(int type) {
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * Releases the mediation manager of the stored ad, if it has one, and drops the activity
     * reference.
     */
    public void destroy() {
        if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
            fullScreenVideoAd.getMediationManager().destroy();
        }
        activity = null;
    }

    /**
     * Preloads again for the slot of the last request, without showing.
     */
    public void load() {
        // Before any requestAd the stored position is 0 and the placement is null, and both are
        // passed through unchanged.
        requestAd(false, adPosition, placement);
    }

    /**
     * The single notification used by requestAd's refusal paths.
     */
    private void notifyClosed() {
        if (closeListener != null) {
            closeListener.onAdClose();
        }
    }

    public void setCloseListener(AdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Rechecks the gates requestAd applied, since time or shows may have passed between preload
     * and display; these early returns do not call closeListener.
     */
    public void showAd() {
        if (AdConfig.getInstance().isExtraEnabled()) {
            return;
        }

        // Covers a call made before any load callback has stored an ad.
        if (fullScreenVideoAd == null) {
            Logger.logVerbose("测试--- AdNewInterstitialManager", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        if (!AdConfig.getInstance().canShowInterstitialAd(placement, adInfo.getIntervalShow())) {
            return;
        }
        if (adInfo.getMaxCount() <= AdConfig.getInstance().getAdShowCount(adPosition)) {
            return;
        }
        // Only platform types 2 and 50 can display; any other type releases the caller through
        // closeListener.
        if (adInfo.getPlatformType() == 2 || adInfo.getPlatformType() == 50) {
            if (fullScreenVideoAd != null && isAdReady) {
                // The timestamp and count are recorded only for an ad that is shown; a call that
                // ends in the "load first" branch below leaves the cached ad its turn.
                PrefsFacade.setLong(placement, System.currentTimeMillis());
                AdConfig.getInstance().recordAdShown(adPosition);
                fullScreenVideoAd.showFullScreenVideoAd(activity);

                // Only mediation ads are reported to MediationHelper as shown.
                if (50 == adInfo.getPlatformType()) {
                    if (fullScreenVideoAd != null) {
                        MediationHelper.onAdShown("测试--- AdNewInterstitialManager", fullScreenVideoAd.getMediationManager());
                    }
                }
                // Cleared so the same ad is not shown twice; another cached load is needed first.
                isAdReady = false;
            } else {
                Logger.logWarn("测试--- AdNewInterstitialManager", "请先加载广告");
                if (closeListener != null) {
                    closeListener.onAdClose();
                }
            }
        } else {
            if (closeListener != null) {
                closeListener.onAdClose();
            }
        }
    }

    /**
     * Callers get the same callback for a real close and for every refused or failed load, so they
     * cannot tell the two apart.
     */
    public interface AdCloseListener {
        void onAdClose();
    }
}
