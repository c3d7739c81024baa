/*
 * Loads and shows one rewarded video for a configured slot, using either a GDT RewardVideoAD or a
 * TTAdNative load (direct or through mediation), chosen by the slot's platform type. requestAd
 * checks the config gates (extra flag, show interval, max show count) and then starts a load. The
 * load listeners store the loaded ad and a cached flag in shared fields, and showAd reads those
 * fields to display the ad, either right after caching when autoShow is set or when the caller
 * invokes it later. The outcome reaches the caller through RewardCallback by way of deliver, which
 * passes on at most one result per request. setCallback should come before requestAd, because a
 * failing gate reports at once and deliver drops results while no callback is set.
 */
package app.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.oc.cleanup.data.AdInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import app.util.AnalyticsUtils;
import app.util.Logger;
import app.util.PrefsFacade;

import java.util.Locale;
import java.util.Map;

import app.cleaner.RewardResult;
import app.settings.AdConfig;

/**
 * One instance serves one request at a time. requestAd resets delivered but leaves adInfo
 * untouched until the extra gate passes, and leaves the loaded ad fields and rewardCached
 * untouched; only a new load or a show replaces them.
 */
public class RewardVideoAdLoader {
    /**
     * Most log lines use this tag, while the download progress lines use the separate tag "DML".
     */
    private static final String TAG = "测试--- AdRewardVideo";

    /**
     * Created by init from the activity and used by loadTtRewardAd for both direct and mediated
     * slots.
     */
    public TTAdNative ttAdNative;
    public Activity activity;
    /**
     * Key for the show count that AdConfig reads in the count gate and that showAd increments
     * through recordAdShown.
     */
    public int slotId;
    /**
     * Passed to canPlayVideo for the interval gate and used as the PrefsFacade key under which
     * showAd writes the show time.
     */
    public String slotKey;
    /**
     * Filled by requestAd once the extra gate passes. showAd reads its interval, max count and
     * platform type, so requestAd must have got that far before showAd runs.
     */
    public AdInfo adInfo;
    /**
     * Set true by GDT onADLoad and by the TT onRewardVideoCached, and set back to false when a new
     * TT ad loads; showAd will not show either kind of ad while it is false.
     */
    public boolean rewardCached = false;
    public boolean downloading = false;
    /**
     * Replaced with a new instance on every GDT load.
     */
    public RewardVideoAD gdtRewardAd = null;
    /**
     * Set when a TT ad loads and cleared by showAd after showing, so one loaded ad is shown at
     * most once.
     */
    public TTRewardVideoAd ttRewardVideoAd = null;

    /**
     * true means a reward was granted, through GDT onReward or a valid TT onRewardArrived. false
     * covers a failed gate, an unknown platform, a load error, a TT video error or an invalid
     * reward.
     */
    public interface RewardCallback {
        void onResult(boolean isRewardSuccess);
    }

    public RewardCallback callback;
    /**
     * Set once this request's result has gone to the callback, so a later path of the same ad
     * cannot report a second, contradicting result.
     */
    private boolean delivered;

    public RewardVideoAdLoader(Activity activity) {
        init(activity);
    }

    /**
     * Can be called again to bind to another activity. Later TT loads then use the new ttAdNative,
     * and shows and analytics use the new activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /**
     * Stores slot id and key first so showAd can read them later even if a gate below returns
     * early. When a gate fails or no platform serves the slot nothing is loaded and the callback
     * gets false at once, so the caller's fallback runs.
     */
    public void requestAd(boolean autoShow, int slotId, String slotKey) {
        this.slotId = slotId;
        this.slotKey = slotKey;
        // Cleared before any gate so that this request's result, even an immediate false from a
        // gate, still reaches the callback.
        delivered = false;

        if (AdConfig.getInstance().isExtraEnabled()) {
            deliver(false);
            return;
        }

        adInfo = AdConfig.getInstance().getAdInfo(slotId);

        //间隔时间内不再显示该广告
        if (!AdConfig.getInstance().canPlayVideo(slotKey, adInfo.getIntervalShow())) {
            deliver(false);
            return;
        }

        //达到最大展示数量
        int count = AdConfig.getInstance().getAdShowCount(slotId);
        // A count equal to the maximum already blocks the request: with a max of 3 and 3 recorded
        // shows, 3 <= 3 holds and false is reported.
        if (adInfo.getMaxCount() <= count) {
            deliver(false);
            return;
        }

        String codeId = adInfo.getCodeId();
        // Platform 1 loads through GDT, 2 through Pangle, 50 through GroMore mediation; any other
        // type reports false. Empty code ids fall back to a fixed placeholder for 1 and 2 only,
        // while 50 passes the id as given.
        if (adInfo.getPlatformType() == 1) {
            loadGdtRewardAd(TextUtils.isEmpty(codeId) ? "YOUR_GDT_REWARD_CODE_ID" : codeId, autoShow);
        } else if (adInfo.getPlatformType() == 2) {
            loadTtSlot(TextUtils.isEmpty(codeId) ? "YOUR_PANGLE_REWARD_CODE_ID" : codeId, 1, autoShow);
        } else if (adInfo.getPlatformType() == 50) {
            loadMediationAd(codeId, 1, autoShow);
        } else {
            deliver(false);
        }
    }

    /**
     * 加载广告(穿山甲)
     * @param codeId           广告位id
     * @param orientation      广告方向
     */
    public final void loadTtSlot(String codeId, int orientation, boolean autoShow) {
        // The same autoShow value later decides, in onRewardVideoCached, whether the ad is shown
        // as soon as it is cached.
        TTAdLoadType loadType = autoShow ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD;
        // Orientation comes from requestAd, which always passes 1 for direct and mediated loads.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //期望模板广告的大小
                .setExpressViewAcceptedSize(500,500)
                .setUserID("tag123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .setAdLoadType(loadType)//标注此次请求为预加载还是实时加载
                .build();
        loadTtRewardAd(adSlot, autoShow);
    }

    public final void loadMediationAd(String codeId, int orientation, boolean autoShow) {
        // Unlike the direct slot, this asks for exactly one ad and sets no express view size. The
        // per-network extras, the reward name and amount, and the player settings travel inside
        // the MediationAdSlot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setUserID("tag123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //百度
                        .setExtraObject("key_baidu_appsid", "")
                        .setExtraObject("key_baidu_show_dialog_on_skip", true)
                        .setExtraObject("key_baidu_use_reward_countdown", false)
                        //优量汇(广点通)
                        .setExtraObject("gdt", "gdt reward custom data")
                        //穿山甲
                        .setExtraObject("pangle","pangle reward custom data")
                        //GroMore 服务端验证自定义数据
                        .setExtraObject("gromoreExtra","gromore serverside verify extra data")
                        //配置广告是否静音
                        .setMuted(true)
                        //配置播放器音量
                        .setVolume(0.7f)
                        //是否使用 SurfaceView
                        .setUseSurfaceView(false)
                        //是否需要 bidding 通知
                        .setBidNotify(true)
                        //场景 id
                        .setScenarioId("scenarioid")
                        //激励名称
                        .setRewardName("rewardname")
                        //激励数量
                        .setRewardAmount(500)
                        .build())
                .build();
        loadTtRewardAd(adSlot, autoShow);
    }

    /**
     * Shared by direct Pangle and mediation loads; the listeners below write the shared fields
     * ttRewardVideoAd, rewardCached and downloading, so overlapping loads overwrite each other.
     */
    public final void loadTtRewardAd(AdSlot adSlot, boolean autoShow) {
        // The anonymous listener captures this call's autoShow, so a later request with a
        // different flag does not change how this load behaves.
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logError(TAG,"onError: "+code+", "+message);
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1097", "error", code+", "+message);
                // Load failure reports false to the callback, as the GDT onError does.
                deliver(false);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The type name is used only in the log line below.
                String type = buildTypeName(ad.getRewardVideoAdType());
                Logger.logVerbose(TAG,"onFullScreenVideoAdLoad加载成功 广告类型："+type);
                AnalyticsUtils.reportEventWithResult(activity, "1097", "load");
                // Storing the new ad and clearing rewardCached means showAd refuses this ad until
                // onRewardVideoCached sets the flag again.
                ttRewardVideoAd = ad;
                rewardCached = false;
                // Of these events, only onVideoError and onRewardArrived report to the callback;
                // the others only log or send analytics events.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.logVerbose(TAG,"RewardVideoAd show");
                        AnalyticsUtils.reportEventWithResult(activity, "1098", "adshow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.logVerbose(TAG,"RewardVideoAd bar click");
                        AnalyticsUtils.reportEventWithResult(activity, "1099", "videobarclick");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.logVerbose(TAG,"RewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.logVerbose(TAG,"RewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Logger.logVerbose(TAG,"RewardVideoAd error");
                        deliver(false);
                    }

                    /**
                     * 奖励验证回调
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Only logged here; the callback's result comes from onRewardArrived
                        // instead.
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Logger.logError(TAG,"Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logVerbose(TAG,"RewardVideoAd skipped");
                        AnalyticsUtils.reportEventWithResult(activity, "1099", "adskip");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        RewardResult result = new RewardResult(extraInfo);
                        Logger.logError(TAG,"Callback --> rewardVideoAd has onRewardArrived " +
                                "\n奖励是否有效：" + isRewardValid +
                                "\n奖励类型：" + rewardType +
                                "\n奖励名称：" + result.getRewardName() +
                                "\n奖励数量：" + result.getRewardAmount() +
                                "\n建议奖励百分比：" + result.getProposal());
                        // The callback gets the validity of the reward, so a false here means the
                        // video finished its path without a valid reward; after onVideoError has
                        // reported false it is not called again.
                        deliver(isRewardValid);
                        if (!isRewardValid) {
                            Logger.logVerbose(TAG,"发送奖励失败 code：" + result.getErrorCode() + "\n msg：" + result.getErrorMsg());
                        }
                        // Only reward type 0 gets an extra log line; any other type falls through
                        // with nothing more done.
                        switch (rewardType) {
                            case 0:
                                // 普通奖励
                                Logger.logVerbose(TAG,"普通奖励发放，name:" + result.getRewardName() + "\namount:" + result.getRewardAmount());
                                break;
                        }
                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // downloading tracks whether the in-ad app download is active so the
                        // active message is logged once per run, not on every progress tick.
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // For a run with ten progress ticks, only the first tick flips the flag
                        // and writes the message, until onIdle clears it.
                        if (!downloading) {
                            downloading = true;
                            Logger.logVerbose(TAG,"下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose(TAG,"下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose(TAG,"下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Logger.logVerbose("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose(TAG,"下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Logger.logVerbose("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        Logger.logVerbose(TAG,"安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Logger.logVerbose(TAG,"onRewardVideoCached");
                // Setting the flag first lets showAd, called just below or later by the caller,
                // pass its cached check.
                rewardCached = true;
                Logger.logVerbose(TAG,"RewardVideoAd video cached");
                AnalyticsUtils.reportEventWithResult(activity, "1097", "cached");
                // rewardCached was just set true, so the check really rests on ttRewardVideoAd
                // being set by onRewardVideoAdLoad; showAd itself clears that field after a show.
                if (autoShow && ttRewardVideoAd != null && rewardCached) {
                    showAd();
                }
            }
        });
    }

    public final void loadGdtRewardAd(String codeId, final boolean autoShow) {
        // The listener reads gdtRewardAd in onADLoad; that works because this assignment finishes
        // before loadAD starts the load.
        gdtRewardAd = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The GDT path counts the ad as cached on load, before onVideoCached. A manual
                // showAd can therefore pass the cached check as soon as this callback has run.
                rewardCached = true;
                Logger.logVerbose(TAG,"eCPMLevel = " + gdtRewardAd.getECPMLevel());
            }

            @Override
            public void onVideoCached() {
                Logger.logInfo(TAG,"onVideoCached");
                AnalyticsUtils.reportEventWithResult(activity, "1100", "cached");
                // Only autoShow is checked here; showAd itself checks rewardCached, gdtRewardAd,
                // hasShown and isValid.
                if (autoShow) {
                    showAd();
                }
            }

            @Override
            public void onADShow() {
                Logger.logInfo(TAG,"onADShow");
                AnalyticsUtils.reportEventWithResult(activity, "1101", "onADShow");
            }

            @Override
            public void onADExpose() {
                Logger.logInfo(TAG,"onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Logger.logInfo(TAG,"onReward");
                // On this path true is reported only here, and false only from onError.
                deliver(true);
            }

            @Override
            public void onADClick() {
                Logger.logInfo(TAG,"onADClick");
                AnalyticsUtils.reportEventWithResult(activity, "1102", "adclick");
            }

            @Override
            public void onVideoComplete() {
                Logger.logInfo(TAG,"onVideoComplete");
            }

            @Override
            public void onADClose() {
                Logger.logInfo(TAG,"onADClose");
            }

            @Override
            public void onError(AdError adError) {
                String errMsg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
                Logger.logError(TAG, errMsg);
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1100", "error", errMsg);
                // If onReward has already delivered true for this request, this false is dropped
                // by deliver.
                deliver(false);
            }
        }, false);
        gdtRewardAd.loadAD();
    }

    /**
     * When callback is null the result is dropped and delivered stays false, so a later path of
     * the same request can still report once a callback is set. Otherwise only the first call per
     * request reaches onResult.
     */
    private void deliver(boolean rewarded) {
        if (callback != null && !delivered) {
            delivered = true;
            callback.onResult(rewarded);
        }
    }

    /**
     * Replacing the callback does not reset delivered, so a request that has already reported
     * stays silent.
     */
    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    /**
     * The requestAd gates are checked again at show time. A failing gate returns without calling
     * the callback, so an auto-show that is blocked here leaves the request unreported.
     */
    public void showAd() {
        if (AdConfig.getInstance().isExtraEnabled()) {
            return;
        }

        //间隔时间内不再显示该广告
        if (!AdConfig.getInstance().canPlayVideo(slotKey, adInfo.getIntervalShow())) {
            return;
        }

        //达到最大展示数量
        int count = AdConfig.getInstance().getAdShowCount(slotId);
        if (adInfo.getMaxCount() <= count) {
            return;
        }

        // The time and count are recorded only where an ad is displayed, not when it turns out
        // not to be cached, already shown or expired.
        if (adInfo.getPlatformType() == 1) {
            // A GDT ad is shown only when it is loaded, has not been shown yet and is still valid;
            // each failure logs its own message and records nothing.
            if (rewardCached && gdtRewardAd != null) {
                if (!gdtRewardAd.hasShown()) {
                    if (gdtRewardAd.isValid()) {
                        // The time and count are written before showAD, so the next request's
                        // interval and max-count gates already see this show.
                        PrefsFacade.setLong(slotKey, System.currentTimeMillis());
                        AdConfig.getInstance().recordAdShown(slotId);
                        gdtRewardAd.showAD(activity);
                    } else {
                        Logger.logError(TAG,"激励视频广告已过期，请再次请求广告后进行广告展示！");
                    }
                } else {
                    Logger.logError(TAG,"此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
            } else {
                Logger.logError(TAG,"成功加载广告后再进行广告展示！");
            }
        } else if (adInfo.getPlatformType() == 2 || adInfo.getPlatformType() == 50) {
            if (ttRewardVideoAd != null && rewardCached) {
                PrefsFacade.setLong(slotKey, System.currentTimeMillis());
                AdConfig.getInstance().recordAdShown(slotId);
                ttRewardVideoAd.showRewardVideoAd(activity);
                // After this, a second showAd without a new load fails the null check and only
                // logs a warning.
                ttRewardVideoAd = null;
            } else {
                Logger.logWarn(TAG,"请先加载广告");
            }
        }
    }

    /**
     * 构建广告类型名称
     *
     * @param type 0:普通全屏视频广告，1：Playable全屏视频广告，2：纯Playable广告
     */
    public final String buildTypeName(int type) {
        // For example, type 1 returns "Playable全屏视频，type=1", and any value outside 0 to 2, such as
        // 5, takes the default label with the number appended.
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
}
