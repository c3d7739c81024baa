/*
 * Loads and shows one full-screen video ad for a configured slot. The AdInfo that AdConfig returns
 * for the position picks the route: a RewardVideoAD (platform type 1), a TTAdNative full-screen
 * video (type 2) or a TTAdNative request with a mediation slot (type 50). loadAd checks the
 * extra-enabled flag, the per-placement show interval and the max show count, then builds the
 * request. The load callbacks store the ad in fullScreenVideoAd or rewardVideoAd and set cached,
 * and when autoShow is set they call show() once the ad is cached. show() runs the same checks,
 * stamps the time under placement, counts the show and displays the ad.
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
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import app.settings.AdConfig;
import app.util.AnalyticsUtils;
import app.util.Logger;
import app.util.PrefsFacade;

import java.util.Locale;
import java.util.Map;

public class VideoAd {

    /**
     * Activity handed to every SDK call and to analytics; destroy sets it to null, so init must
     * run before the next load or show.
     */
    public Activity activity;
    /**
     * Created in init for the current activity; only loadFullScreenVideo uses it, for the type 2
     * and type 50 paths.
     */
    public TTAdNative adNative;



    /**
     * Slot index passed to AdConfig, both to look up the AdInfo and to read and increment the show
     * count.
     */
    public int position;
    public AdInfo adInfo;
    /**
     * Caller's positionId; used as the PrefsFacade key for the last-show timestamp that
     * canPlayVideo checks against the interval.
     */
    public String placement;
    //ttAd
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set true on the first onDownloadActive and false on onIdle; it only keeps the "downloading"
     * log line from repeating.
     */
    public boolean downloading = false;
    /**
     * Chooses whether the AdSlot builders add an express accepted size of 500 by 500.
     */
    public boolean expressView = true;
    /**
     * Readiness flag shared by both SDK paths; show() displays only when it is true, and the TT
     * path clears it after each display.
     */
    public boolean cached = false;

    /**
     * Replaced by a new instance on each type 1 load; show() checks hasShown and isValid on it
     * before displaying.
     */
    public RewardVideoAD rewardVideoAd;

    public VideoAd(Activity act) {
        init(act);
    }

    /**
     * destroy nulls activity, so init must run again before the object is reused.
     */
    public void init(Activity act) {
        activity = act;
        // A fresh TTAdNative is built from the global ad manager for this activity, so a later
        // init replaces the one bound to the old activity.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }


    /**
     * May be null; every notification site checks it first, and without a listener closes and
     * failures are only logged.
     */
    public AdCloseListener listener;
    /**
     * Single callback used both for a real close and for "nothing to show", so the caller can move
     * on in either case.
     */
    public interface AdCloseListener {
        void onAdClose();
    }

    /**
     * Stores position and placement before any check, so load() and show() reuse them even when
     * this call returns without requesting an ad.
     */
    public void loadAd(boolean autoShow, int pos, String positionId) {
        position = pos;
        placement = positionId;
        adInfo = AdConfig.getInstance().getAdInfo(pos);
        // While the extra-enabled flag is on, no request is made for any platform.
        if(AdConfig.getInstance().isExtraEnabled()) {
            return;
        }

        // The interval is keyed by the caller's positionId, the same key show() stamps.
        if(!AdConfig.getInstance().canPlayVideo(placement, adInfo.getIntervalShow())) {
            return;
        }
        // Example: maxCount 3 with 3 recorded shows gives 3 <= 3, so loading stops; with 2 shows
        // it goes on.
        if(adInfo.getMaxCount() <= AdConfig.getInstance().getAdShowCount(position)) {
            return;
        }

        // The request uses adInfo's code id, while the field placement keeps
        // positionId for the interval key.
        String codeId = adInfo.getCodeId();
        // Platform types other than 1, 2 and 50 make no request, but the log line below still
        // runs.
        if(adInfo.getPlatformType() == 1) {
            if(TextUtils.isEmpty(codeId)) {
                // For type 1 an empty code id from AdInfo is swapped for this fixed value before
                // the request.
                codeId = "YOUR_GDT_CODE_ID";
            }
            loadRewardVideo(codeId, autoShow);
        } else if(adInfo.getPlatformType() == 2) {
            if(TextUtils.isEmpty(codeId)) {
                codeId = "YOUR_PANGLE_CODE_ID";
            }
            loadTtAd(codeId, 1, autoShow);
        } else if(adInfo.getPlatformType() == 50) {
            // Unlike types 1 and 2, the mediation path passes the code id on even when it is
            // empty.
            loadMediationAd(codeId, 1, autoShow);
        }
        Logger.logVerbose("测试--- AdFullScreenVideo", adInfo.getPlatformType() + "--codeId: " + codeId);
    }

    /**
     * Builds the TT request for type 2: autoShow picks LOAD, otherwise PRELOAD, and both builder
     * variants share deep-link support, orientation and load type.
     */
    public final void loadTtAd(String codeId, int orientation, boolean autoShow) {
        TTAdLoadType type = autoShow ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD;
        AdSlot adSlot = (expressView ? new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                : new AdSlot.Builder()
                .setCodeId(codeId))
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .setAdLoadType(type)
                .build();
        loadFullScreenVideo(adSlot, autoShow);
    }

    /**
     * Same request as loadTtAd, plus a fixed user id and a MediationAdSlot that starts the ad
     * muted with volume 0.7.
     */
    public final void loadMediationAd(String codeId, int orientation, boolean autoShow) {
        TTAdLoadType type = autoShow ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD;
        AdSlot adSlot = (expressView ? new AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID("user123")
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .setAdLoadType(type)
                : new AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID("user123")
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .setAdLoadType(type))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .build())
                .build();
        loadFullScreenVideo(adSlot, autoShow);
    }

    /**
     * Sends the request with one listener whose callbacks write fullScreenVideoAd, cached and
     * downloading, the state that show() reads later.
     */
    public final void loadFullScreenVideo(AdSlot adSlot, boolean autoShow) {
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Logger.logError("测试--- AdFullScreenVideo", "onError: " + code + ", " + message);
                // A load error is reported to analytics and turned into onAdClose, so a caller
                // waiting for the ad is not left hanging.
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1077", "error", code + ", " + message);
                if(listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.logVerbose("测试--- AdFullScreenVideo", "onFullScreenVideoAdLoad 加载成功！ 广告类型：" + buildTypeLabel(ad.getFullVideoAdType()));
                AnalyticsUtils.reportEventWithResult(activity, "1077", "load");
                // The ad is stored on load but cached is reset to false; only
                // onFullScreenVideoCached marks it ready for show().
                fullScreenVideoAd = ad;
                cached = false;
                if(fullScreenVideoAd != null){
                    // Tells MediationHelper about the ad's mediation manager as soon as it loads.
                    MediationHelper.onAdLoaded(fullScreenVideoAd.getMediationManager());
                }
                // Display, click, close, complete and skip events are attached here; only
                // onAdClose reaches the listener, and the others log or report.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.logVerbose("测试--- AdFullScreenVideo", "FullVideoAd show");
                        AnalyticsUtils.reportEventWithResult(activity, "1078", "adshow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logVerbose("测试--- AdFullScreenVideo", "FullVideoAd bar click");
                        AnalyticsUtils.reportEventWithResult(activity, "1079", "videobarclick");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.logVerbose("测试--- AdFullScreenVideo", "FullVideoAd close");
                        if(listener != null) {
                            listener.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.logVerbose("测试--- AdFullScreenVideo", "FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logVerbose("测试--- AdFullScreenVideo", "FullVideoAd skipped");
                        AnalyticsUtils.reportEventWithResult(activity, "1079", "adskip");
                    }
                });
                // Download callbacks only log, apart from toggling the downloading flag that keeps
                // the active-download message from repeating.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Logs the message once per download run; onIdle resets the flag so the
                        // next run logs again.
                        if (!downloading) {
                            downloading = true;
                            Logger.logVerbose("测试--- AdFullScreenVideo", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdFullScreenVideo", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdFullScreenVideo", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdFullScreenVideo", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Logger.logVerbose("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose("测试--- AdFullScreenVideo", "安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.logVerbose("测试--- AdFullScreenVideo", "onFullScreenVideoCached");
                AnalyticsUtils.reportEventWithResult(activity, "1077", "cached");
                fullScreenVideoAd = ad;
                // The cached overload is what enables show(); with autoShow the ad is displayed at
                // once, and show() still applies the interval and count checks.
                cached = true;
                if(autoShow) {
                    if(fullScreenVideoAd != null && cached) {
                        show();
                    }
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Builds a log label from the ad type; for example type 1 gives "Playable全屏视频，type=1" and 7
     * gives "未知类型+type=7".
     */
    public final String buildTypeLabel(int type) {
        String typeLabel;
        switch (type) {
            case 0: //普通全屏视频：type=0
                typeLabel = "普通全屏视频，type=";
                break;
            case 1: //Playable全屏视频：type=1
                typeLabel = "Playable全屏视频，type=";
                break;
            case 2: //纯Playable：type=2
                typeLabel = "纯Playable，type=";
                break;
            default: //未知类型
                typeLabel = "未知类型+type=";
                break;
        }
        return typeLabel + type;
    }

    /**
     * Creates a new RewardVideoAD for type 1 and starts loading; its callbacks share cached and
     * listener with the TT path.
     */
    public final void loadRewardVideo(String codeId,boolean autoShow) {
        rewardVideoAd = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // cached becomes true on load, before onVideoCached; show() needs only this flag
                // together with a non-null rewardVideoAd.
                cached = true;
                Logger.logVerbose("测试--- AdFullScreenVideo", "eCPMLevel = " + rewardVideoAd.getECPMLevel());

            }

            @Override
            public void onVideoCached() {

                Logger.logInfo("测试--- AdFullScreenVideo", "onVideoCached");

                AnalyticsUtils.reportEventWithResult(activity, "1080", "cached");
                // With autoShow, display starts once the video is cached; show() applies the same
                // checks as a manual call.
                if(autoShow) {
                    show();
                }
            }

            @Override
            public void onADShow() {
                Logger.logInfo("测试--- AdFullScreenVideo", "onADShow");
                AnalyticsUtils.reportEventWithResult(activity,"1081","onADShow");
            }

            @Override
            public void onADExpose() {
                Logger.logInfo("测试--- AdFullScreenVideo", "onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Logger.logInfo("测试--- AdFullScreenVideo", "onReward");
            }

            @Override
            public void onADClick() {
                Logger.logInfo("测试--- AdFullScreenVideo", "onADClick");
                AnalyticsUtils.reportEventWithResult(activity,"1082","adclick");
            }

            @Override
            public void onVideoComplete() {
                Logger.logInfo("测试--- AdFullScreenVideo", "onVideoComplete");
            }

            @Override
            public void onADClose() {
                Logger.logInfo("测试--- AdFullScreenVideo", "onADClose");
                if(listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                String errMsg =  String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());
                Logger.logError("测试--- AdFullScreenVideo", errMsg);
                // A reward load error is logged and reported only; unlike the TT onError, the
                // listener is not told.
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1080", "error", errMsg);
            }
        }, false);
        // The request starts only here, after the field holds the new instance, so the onADLoad
        // log can read its eCPM level.
        rewardVideoAd.loadAD();
    }

    /**
     * Releases the mediation manager of a loaded TT ad, if it has one, and drops the activity;
     * rewardVideoAd is left as it is.
     */
    public void destroy() {
        if(fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
            fullScreenVideoAd.getMediationManager().destroy();
        }
        activity = null;
    }

    /**
     * Preloads again for the slot of the last request, without showing.
     */
    public void load() {
        // Without a prior loadAd call, position is 0 and placement is null when they reach
        // AdConfig.
        loadAd(false, position, placement);
    }

    public void setListener(AdCloseListener adCloseListener) {
        this.listener = adCloseListener;
    }

    /**
     * Runs the same checks as loadAd in the same order, then displays through the path for the
     * platform type, notifying the listener when no ad can be shown.
     */
    public void show() {

        if(AdConfig.getInstance().isExtraEnabled()) {
            return;
        }

        // Returns without notifying listener when neither a full-screen nor a reward video was
        // loaded; the reward path keeps its ad in rewardVideoAd.
        if(fullScreenVideoAd == null && rewardVideoAd == null) {
            Logger.logVerbose("测试--- AdFullScreenVideo", "请先加载广告或等待广告加载完毕后再调用show方法");

            return;
        }
        // A missing AdInfo or platform type 0 returns silently, without telling the listener.
        if(adInfo == null || adInfo.getPlatformType() == 0) {
            return;
        }

        // Uses the same placement key that is stamped below, so the interval is measured from the
        // last actual display.
        if(!AdConfig.getInstance().canPlayVideo(placement, adInfo.getIntervalShow())) {
            return;
        }

        // Example: maxCount 5 with 5 recorded shows returns here, so the count can never go past
        // maxCount.
        if(adInfo.getMaxCount() <= AdConfig.getInstance().getAdShowCount(position)) {
            return;
        }
        // The timestamp and show count are recorded only where an ad is displayed.
        if(adInfo.getPlatformType() == 1) {
            // An ad that was already shown or has expired is only logged, with no close; the close
            // goes out only when nothing cached is held.
            if (cached && rewardVideoAd != null) {
                if (!rewardVideoAd.hasShown()) {
                    if (rewardVideoAd.isValid()) {
                        // Timestamp and count are written before showAD, so a display that then
                        // fails still counts toward interval and max.
                        PrefsFacade.setLong(placement, System.currentTimeMillis());
                        AdConfig.getInstance().recordAdShown(position);
                        rewardVideoAd.showAD(activity);
                    } else {
                        Logger.logError("测试--- AdFullScreenVideo", "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    }
                } else {
                    Logger.logError("测试--- AdFullScreenVideo", "此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
                return;
            }

            Logger.logError("测试--- AdFullScreenVideo", "成功加载广告后再进行广告展示！");
            if (listener != null) {
                listener.onAdClose();
            }
            return;
        }else if(adInfo.getPlatformType() == 2 || adInfo.getPlatformType() == 50){
            // Needs both the ad and the cached flag; a loaded but uncached ad takes the else
            // branch and reports a close.
            if(fullScreenVideoAd != null && cached){
                PrefsFacade.setLong(placement, System.currentTimeMillis());
                AdConfig.getInstance().recordAdShown(position);
                fullScreenVideoAd.showFullScreenVideoAd(activity);
                // Only the mediation type reports the display to MediationHelper after showing.
                if(50 == adInfo.getPlatformType()){
                    if(fullScreenVideoAd != null){
                        MediationHelper.onAdShown("测试--- AdFullScreenVideo", fullScreenVideoAd.getMediationManager());
                    }
                }
                // Clearing cached makes the ad single use: a later show() reports a close until a
                // new load caches one, and destroy still releases this ad.
                cached=false;
            }else{
                Logger.logWarn("测试--- AdFullScreenVideo", "请先加载广告");
                if (listener != null) {
                    listener.onAdClose();
                }
                return;
            }
        }else {
            // Any platform type other than 1, 2 or 50 is treated as nothing to show and sends the
            // close.
            if (listener != null) {
                listener.onAdClose();
            }
            return;
        }
    }
}
