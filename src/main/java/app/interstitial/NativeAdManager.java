/*
 * Loads one native ad into a caller-supplied container, choosing an SDK path from the AdInfo that
 * AdConfig returns for an index. The constructor resolves that AdInfo and prepares the source:
 * platform type 1 builds a com.qq.e NativeExpressAD with its listener, while types 2 and 50 create
 * a TTAdNative through SdkManager. loadAd then issues the request. Type 1 loads through
 * NativeExpressAD, type 2 goes through loadExpressAd and bindExpressAd, and type 50 goes through
 * loadFeedAd and renderFeedAd. The closed flag, set by close or release, makes later load
 * callbacks drop their results, and release destroys whatever ad objects are still held.
 */
package app.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.oc.cleanup.R;
import com.oc.cleanup.data.AdInfo;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import app.settings.AdConfig;
import app.util.AnalyticsUtils;
import app.util.DeviceUtils;
import app.util.Logger;

import java.util.List;

/**
 * 原生广告
 */
public class NativeAdManager {
    /**
     * Set by close() and release() and never cleared in this class, so once it is true every later
     * load callback on this instance discards its ads.
     */
    private boolean closed = false;
    private Boolean enabled = true;
    /**
     * Serves as the SDK context, as the source of resources and as the context for analytics
     * reports.
     */
    private Activity activity;
    /**
     * Created only for platform types 2 and 50. loadExpressAd and loadFeedAd dereference it, so
     * they depend on initAdSource having run for those types.
     */
    private TTAdNative adNative;

    private static String logTag = "测试--- AdNativeManager";
    /**
     * Null when AdConfig has no entry for the index; initAdSource and loadAd then do nothing.
     */
    private AdInfo adInfo;

    /**
     * Built once in the constructor for platform type 1 and reused by every loadAd call.
     */
    private NativeExpressAD nativeExpressAd;
    /**
     * container and adFrame refer to the same ViewGroup; the type 1 path uses container, and the
     * other two paths use adFrame.
     */
    private ViewGroup container;
    /**
     * The type 1 view currently held; a new load destroys it before replacing it, and destroyAds
     * destroys it on release.
     */
    private NativeExpressADView expressAdView;

    /**
     * Kept so the next type 2 load or destroyAds can destroy it.
     */
    private TTNativeExpressAd expressAd;

    /**
     * Stamped when a type 2 or 50 ad arrives. The express render callbacks log the elapsed
     * milliseconds against it, so a stamp of 1000 followed by success at 1350 logs "render
     * suc:350".
     */
    private long loadStartTime = 0;
    private FrameLayout adFrame;

    /**
     * Shared by both download listeners and only ever set to true, so the "downloading" message is
     * logged at most once per instance.
     */
    private boolean downloading = false;
    // 穿山甲广告
    private TTFeedAd feedAd;

    /**
     * Passes index 1000 to AdConfig.getAdInfo as the default slot.
     */
    public NativeAdManager(Activity activity, ViewGroup adFrame) {
        this(activity, adFrame, 1000);
    }

    /**
     * adFrame must be a FrameLayout, because the cast below throws ClassCastException otherwise.
     * The SDK source is prepared here, so loadAd can be called at any time after construction.
     */
    public NativeAdManager(Activity activity, ViewGroup adFrame, int index) {
        this.activity = activity;
        this.container = adFrame;
        this.adFrame = (FrameLayout) adFrame;
        this.adInfo = AdConfig.getInstance().getAdInfo(index);
        initAdSource();
    }

    /**
     * Destroys each held ad and nulls its field, so a second call does nothing. Exceptions from
     * the type 2 and 50 destroy calls are caught and printed; the type 1 destroy sits outside the
     * try.
     */
    private void destroyAds() {
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }

        try {
            if (expressAd != null) {
                expressAd.destroy();
                expressAd = null;
            }
            if (feedAd != null) {
                feedAd.destroy();
                feedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same result as release(), which it calls after setting the flag.
     */
    public void close() {
        closed = true;
        release();
    }

    /**
     * The platform type decides which SDK object is created. Any other type leaves both of them
     * null, and loadAd then sends no request.
     */
    private void initAdSource() {
        if (adInfo == null) {
            return;
        }
        if (adInfo.getPlatformType() == 1) { // 广点通的广告
            createExpressAd();
        } else if (adInfo.getPlatformType() == 2 || adInfo.getPlatformType() == 50) {
            initAdNative();
        }
    }

    private void initAdNative() {
        adNative = SdkManager.getAdManager().createAdNative(activity);
    }

    /**
     * Full width with automatic height lets the SDK size the view to the container's width.
     */
    private void createExpressAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        String codeId = adInfo.getCodeId();
        // Every listener callback below reports to analytics with the hosting activity. Only
        // onADLoaded changes the view hierarchy.
        nativeExpressAd = new NativeExpressAD(activity, adSize, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError e) {
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1074", "error", e.getErrorCode() + ", " + e.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An ad that arrives after close() or release() is dropped and never attached.
                if (closed) {
                    return;
                }
                if (list == null || list.size() < 1) {
                    return;
                }

                Logger.logVerbose("main ad: ", list.size() + "");
                AnalyticsUtils.reportEventWithResult(activity, "1074", "success");

                // The previous view is destroyed before it is replaced, so only one type 1 view is
                // held at a time.
                if (expressAdView != null) {
                    expressAdView.destroy();
                }
                expressAdView = list.get(0);

                // The shared download-confirm listener is attached only when the configuration
                // asks for a download popup on native ads.
                if (AdConfig.getInstance().isDownloadApkPopupNative()) {
                    expressAdView.setDownloadConfirmListener(DownloadConfirmHolder.downloadConfirmListener);
                }
                // The media listener is registered only for video ads; its callbacks log events
                // and report video readiness, errors and caching.
                if (expressAdView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    expressAdView.setMediaListener(new NativeExpressMediaListener() {
                        @Override
                        public void onVideoInit(NativeExpressADView view) {
                            Logger.logVerbose(logTag, "onVideoInit: " + describePlayer(view.getBoundData().getProperty(AdData.VideoPlayer.class)));
                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView view) {
                            Logger.logVerbose(logTag, "onVideoLoading");
                        }

                        @Override
                        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
                            Logger.logVerbose(logTag, "onVideoReady");
                            AnalyticsUtils.reportEventWithResult(activity, "1075", "videoready");
                        }

                        @Override
                        public void onVideoStart(NativeExpressADView view) {
                            Logger.logVerbose(logTag, "onVideoStart: " + describePlayer(view.getBoundData().getProperty(AdData.VideoPlayer.class)));
                        }

                        @Override
                        public void onVideoPause(NativeExpressADView view) {
                            Logger.logVerbose(logTag, "onVideoPause: " + describePlayer(view.getBoundData().getProperty(AdData.VideoPlayer.class)));
                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView view) {
                            Logger.logVerbose(logTag, "onVideoComplete: " + describePlayer(view.getBoundData().getProperty(AdData.VideoPlayer.class)));
                        }

                        @Override
                        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                            Logger.logVerbose(logTag, "onVideoError");
                            AnalyticsUtils.reportEventWithResult(activity, "1075", "videoerror");
                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                            Logger.logVerbose(logTag, "onVideoPageOpen");
                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView view) {
                            Logger.logVerbose(logTag, "onVideoPageClose");
                        }

                        @Override
                        public void onVideoCached(NativeExpressADView view) {
                            AnalyticsUtils.reportEventWithResult(activity, "1074", "success");
                        }

                        private String describePlayer(AdData.VideoPlayer videoPlayer) {
                            return "";
                        }
                    });
                }
                // render() is called before the view is attached. Unlike types 2 and 50, which
                // attach in onRenderSuccess, this path adds the view to the container right away.
                expressAdView.render();

                // Clears earlier content so the container holds only this ad's view.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                // Makes the ad view transparent so the container's own background shows through.
                expressAdView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                expressAdView.setBackground(null);
                container.addView(expressAdView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                AnalyticsUtils.reportEventWithResult(activity, "1075", "renderfail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                AnalyticsUtils.reportEventWithResult(activity, "1075", "rendersuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                AnalyticsUtils.reportEventWithResult(activity, "1076", "adclick");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

        });

        // Applied after construction so it is in place before loadAD runs: video autoplays only on
        // Wi-Fi and starts muted.
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
    }


    // 穿山甲广告
    private void loadExpressAd(String codeId) {
        // Empties the frame at once, so it stays blank during the load and after an error.
        adFrame.removeAllViews();

        if (TextUtils.isEmpty(codeId)) {
            codeId = "YOUR_CSJ_CODE_ID";
        }

        // Requests a single express ad, which matches the single ads.get(0) used when it arrives.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(400, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logVerbose(logTag, "load error : " + code + ", " + message);
                // On error the failure code and message are reported and the frame is left empty.
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1071", "error", code + ", " + message);
                adFrame.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (closed) {
                    return;
                }
                if (ads == null || ads.size() == 0) {
                    return;
                }
                AnalyticsUtils.reportEventWithResult(activity, "1071", "success");
                loadStartTime = System.currentTimeMillis();
                // Only one ad is requested (setAdCount(1)), so only the first entry is used; the
                // express view is added to adFrame only in onRenderSuccess. An ad from an earlier
                // load is destroyed before it is replaced.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                bindExpressAd(expressAd);
                // bindExpressAd runs before render() so the render listener that attaches the view
                // is already registered when rendering finishes.
                expressAd.render();
            }
        });
    }

    // 穿山甲广告
    private void loadFeedAd(String codeId) {
        // As in loadExpressAd, the frame is emptied before the request so nothing stale shows
        // while it loads.
        adFrame.removeAllViews();

        Logger.logVerbose(logTag, "loadCsjExpressAd : codeId = " + codeId);
        // The mediation slot asks for muted playback with volume set to 0.7.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(400, 0)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).build()).build();
        // 这里是拉取原生模板广告
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logVerbose(logTag, "load error : " + code + ", " + message);
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1071", "error", code + ", " + message);
                adFrame.removeAllViews();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // As on the express path, a feed ad loaded after close() or release() is dropped.
                if (closed) {
                    return;
                }
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Logger.logVerbose(logTag, "onFeedAdLoad : ads.size = " + ads.size());
                AnalyticsUtils.reportEventWithResult(activity, "1071", "success");
                loadStartTime = System.currentTimeMillis();
                // The earlier feed ad is destroyed before it is replaced, so at most one is held.
                if (feedAd != null) {
                    feedAd.destroy();
                }
                feedAd = ads.get(0);
                // renderFeedAd registers the render, dislike, video and download listeners before
                // render() is called, for the same reason as on the express path.
                renderFeedAd(feedAd);
                feedAd.render();

                if (feedAd != null) {
                    // Logs the mediation details of the loaded ad.
                    MediationHelper.printMediationInfo(logTag, feedAd.getMediationManager());     // 多聚合信息
                }
            }
        });
    }

    // 穿山甲广告
    private void bindExpressAd(TTNativeExpressAd ad) {
        // A click is reported to analytics. A successful render swaps the frame's contents for the
        // rendered view, so the frame shows only the latest ad.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.logVerbose(logTag, "广告被点击");
                AnalyticsUtils.reportEventWithResult(activity, "1073", "adclick");
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.logVerbose(logTag, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.logError("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
                Logger.logVerbose(logTag, msg + " code:" + code);
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1072", "renderfail", code + ", " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.logError("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                Logger.logVerbose(logTag, "渲染成功");
                AnalyticsUtils.reportEventWithResult(activity, "1072", "rendersuccess");

                adFrame.removeAllViews();
                adFrame.addView(view);
            }
        });

        // Choosing a dislike reason empties the frame, which hides the ad. The type goes into the
        // reported result, so type 2 is reported as "select_2".
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                AnalyticsUtils.reportEventWithResult(activity, "1092", "show");
            }

            @Override
            public void onSelected(int type, String value, boolean isEnforce) {
                AnalyticsUtils.reportEventWithResult(activity, "1092", "select_" + type);
                adFrame.removeAllViews();
            }

            @Override
            public void onCancel() {
                AnalyticsUtils.reportEventWithResult(activity, "1092", "cancel");
            }
        });
        // Ads that do not download an app get no download listener; the callbacks below only log
        // state.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.logVerbose(logTag, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download callback logs, because the flag is never reset.
                if (!downloading) {
                    downloading = true;
                    Logger.logVerbose(logTag, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.logVerbose(logTag, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.logVerbose(logTag, "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.logVerbose(logTag, "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.logVerbose(logTag, "安装完成，点击图片打开");
            }
        });
    }

    // 穿山甲广告
    private void renderFeedAd(TTFeedAd bindFeedAd) {
        // A null argument logs a message and returns, leaving feedAd null and registering no
        // listeners.
        feedAd = bindFeedAd;
        if (bindFeedAd == null) {
            Logger.logVerbose(logTag, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                Logger.logVerbose(logTag, "广告被点击");
                AnalyticsUtils.reportEventWithResult(activity, "1073", "adclick");
            }

            @Override
            public void onAdShow() {
                Logger.logVerbose(logTag, "广告展示");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean b) {
                Logger.logVerbose(logTag, "onRenderSuccess");
                AnalyticsUtils.reportEventWithResult(activity, "1072", "rendersuccess");

                // Takes the view from feedAd.getAdView() rather than the callback argument.
                // Nothing is attached if that view or the frame is null, or if the activity is
                // finishing.
                View adView = feedAd.getAdView();
                if (adView == null || adFrame == null || activity.isFinishing()) {
                    return;
                }
                // addView throws IllegalStateException for a child that still has a parent, so the
                // view goes through removeFromParent before it is added.
                DeviceUtils.removeFromParent(adView);
                adFrame.removeAllViews();
                adFrame.addView(adView);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.logVerbose(logTag, "onRenderFail: " + msg + " code:" + code);
                AnalyticsUtils.reportEventWithResultAndMessage(activity, "1072", "renderfail", code + ", " + msg);
            }
        });

        feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Logger.logVerbose(logTag, "express dislike 点击show");
                AnalyticsUtils.reportEventWithResult(activity, "1092", "show");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Logger.logVerbose(logTag, "express 点击 " + value);
                AnalyticsUtils.reportEventWithResult(activity, "1092", "select_" + position);
                // As on the express path, choosing a dislike reason empties the frame and reports
                // the position in the result.
                adFrame.removeAllViews();
            }

            @Override
            public void onCancel() {
                Logger.logVerbose(logTag, "express dislike 点击了取消");
                AnalyticsUtils.reportEventWithResult(activity, "1092", "cancel");
            }
        });

        // The video listener only logs playback events and reports nothing.
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                Logger.logVerbose(logTag, "onVideoLoad");
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                Logger.logVerbose(logTag, "onVideoError");
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                Logger.logVerbose(logTag, "onVideoAdStartPlay");
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                Logger.logVerbose(logTag, "onVideoAdPaused");
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                Logger.logVerbose(logTag, "onVideoAdContinuePlay");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                Logger.logVerbose(logTag, "onProgressUpdate");
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                Logger.logVerbose(logTag, "onVideoAdComplete");
            }
        });
        // Unlike bindExpressAd, this sets the download listener without checking the interaction
        // type.
        bindFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.logVerbose(logTag, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading) {
                    downloading = true;
                    Logger.logVerbose(logTag, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.logVerbose(logTag, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.logVerbose(logTag, "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.logVerbose(logTag, "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.logVerbose(logTag, "安装完成，点击图片打开");
            }
        });
    }

    /**
     * Returns without loading when the extra setting is enabled, when no AdInfo exists, or when
     * the code id is "0".
     */
    public void loadAd() {
        if (AdConfig.getInstance().isExtraEnabled()) {
            return;
        }
        if (adInfo == null) {
            return;
        }
        String codeId = adInfo.getCodeId();
        if ("0".equals(codeId)) {
            Logger.logVerbose(logTag, "0, no native");
            return;
        }
        // An exception thrown while starting a load is printed and swallowed. The log line below
        // still runs, so platform type 2 with code id 123 logs "2--codeId: 123".
        try {
            if (adInfo.getPlatformType() == 1) {
                // Asks NativeExpressAD for one ad; it arrives in onADLoaded.
                nativeExpressAd.loadAD(1);
            } else if (adInfo.getPlatformType() == 2) {
                loadExpressAd(codeId);
            } else if (adInfo.getPlatformType() == 50) {
                loadFeedAd(codeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logVerbose(logTag, adInfo.getPlatformType() + "--codeId: " + codeId);
    }

    /**
     * release also sets closed, so load callbacks arriving after it return early as after close().
     */
    public void release() {
        closed = true;
        enabled = false;
        // Destroys the held ads after the flag is set, so any callback that arrives afterwards
        // drops its ad.
        destroyAds();
    }

}
