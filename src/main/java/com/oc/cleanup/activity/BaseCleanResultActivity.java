/*
 * Runs the screen shown after a scan. onCreate picks an ad mode and builds the ad managers.
 * startClean reads the intent extras to choose the status text, animation size and result text,
 * then either plays a timed animation or runs CleanTask to delete the planned files. The animation
 * ends through its listener, and the task ends through animateOut; both reach showResult, which
 * plays the finish animation, lets back work again and may schedule a delayed ad. onDestroy
 * releases views, handlers and ads, and onCreate must run before startClean because it binds the
 * views.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.view.CleanFinishView;
import com.oc.cleanup.view.CleanView;

import app.util.FileUtils;
import app.util.Logger;
import app.util.PrefsFacade;
import app.util.StorageUtils;

import app.interstitial.InterstitialAdManager;
import app.interstitial.NativeAdManager;
import app.interstitial.VideoAd;

import model.CleanEvent;
import org.greenrobot.eventbus.EventBus;
import app.cleaner.FileItem;
import app.cleaner.ScanResult;

import app.settings.AdConfig;
import config.CleanType;

/**
 * Base screen that shows cleaning progress and its result, with ads placed around the finish
 * according to AdConfig.
 */
public class BaseCleanResultActivity extends BaseActivity {

    private static final String TAG = "BaseCleanResultActivity";

    public TextView statusText;
    /**
     * Set in startClean before either path starts, and written into statusText by showResult.
     */
    public String resultText;
    /**
     * Size taken from the intent; showResult uses a value above zero to pick the cleaned finish
     * type, and CleanTask checks its deleted total against it.
     */
    public long junkSize;
    public int cleanType;

    public CleanView cleanView;
    public CleanFinishView finishView;
    public NativeAdManager bannerAd;
    public InterstitialAdManager interstitialAd;
    public VideoAd videoAd;
    // 1: 额外开屏, 2: 视频 + 插屏, 3: 插屏
    public int adMode = 0;
    /**
     * The handler and runnable are kept so onDestroy can cancel a delayed ad that has not fired
     * yet.
     */
    public Handler hideAdHandler;
    public Runnable hideAdRunnable;
    /**
     * Set once the delayed ad fires, after which onDestroy no longer removes the callback.
     */
    public boolean adShown;

    /**
     * Bound to the main looper; it carries the fade-out delay and is cleared in onDestroy.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is held from the start, also for the timed animation without a plan; showResult
        // lets it go.
        backEnabled = false;
        setContentView(R.layout.activity_clean_result);

        cleanView = findViewById(R.id.clean_result_view);
        finishView = findViewById(R.id.finish_view);
        statusText = findViewById(R.id.status_text);
        Logger.logVerbose(TAG, "onCreate");

        // 原生广告容器
        ViewGroup container = findViewById(R.id.ad_placeholder);
        if ((null != container) && AdConfig.getInstance().canShowCleanResultAd()) {
            bannerAd = new NativeAdManager(this, container);
        }
        // Mode 1 may be reset to 0 below when no extra splash is allowed, and showDelayedAd then
        // does nothing.
        adMode = AdConfig.getInstance().getDelayAdType();

        if (adMode == 2) { // 视频 +插屏
            // The video ad exists only at display place 0; its close listener shows the
            // interstitial, so mode 2 plays video and then interstitial.
            if (AdConfig.getInstance().getDisplayAdPlace() == 0) {
                videoAd = new VideoAd(this);
                videoAd.setListener(new VideoAd.AdCloseListener() {
                    @Override
                    public void onAdClose() {
                        if (interstitialAd != null) {
                            interstitialAd.showAd();
                        }
                    }
                });
            }
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAdManager(this);
            }
        } else if (adMode == 1) {
            if (AdConfig.getInstance().canShowExtraSplash()) {
                Logger.logVerbose(TAG, "can show extra splash");
            } else {
                Logger.logVerbose(TAG, "can not show extra splash");
                adMode = 0;
            }
        } else if (adMode == 3) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAdManager(this);
            }
        }

        adjustStatusTextPosition();
    }

    public final void adjustStatusTextPosition() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Copies the current params so width and height stay unchanged and only the margin is
        // replaced.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(statusText.getLayoutParams());
        // Centres the text on the line at 7/16 of the screen height; with a height of 1600 px and
        // a fixed text height of 100 px the margin is 700 - 50 = 650.
        lp.topMargin = dm.heightPixels * 7 / 16 - lp.height / 2;
        statusText.setLayoutParams(lp);
    }

    public void startClean(ScanResult plan) {
        // Without extras nothing runs, so back stays held, as set in onCreate.
        if (getIntent().getExtras() == null) {
            return;
        }

        String title = getString(R.string.title_clean_result);
        if (getIntent().hasExtra("cleanResultTitle")) {
            title = getIntent().getExtras().getString("cleanResultTitle");
        }
        setTitleText(title);

        long targetSize = 0;
        if (getIntent().hasExtra("cleanResultSizeToDel")) {
            targetSize = getIntent().getExtras().getLong("cleanResultSizeToDel");
        }
        junkSize = targetSize;

        // A missing type extra means storage cleaning.
        cleanType = CleanType.STORAGE;
        if (getIntent().hasExtra("cleanResultType")) {
            cleanType = getIntent().getExtras().getInt("cleanResultType");
        }

        long animationSize;

        String textType;
        if (cleanType == CleanType.STORAGE) {
            statusText.setText("正在清理文件...");
            animationSize = AdConfig.getInstance().getCleanFWR();
            textType = "存储空间";
        } else if (cleanType == CleanType.NOTIFICATION) {
            statusText.setText("正在清理通知...");
            animationSize = AdConfig.getInstance().getBaseDelay();
            textType = "通知";
        } else {
            statusText.setText("加速中...");
            animationSize = AdConfig.getInstance().getCleanMWR();
            textType = "内存";
        }

        if (bannerAd != null) {
            // Records when the result banner was last loaded.
            PrefsFacade.setLong("last_clean_result_ad_time",
                    System.currentTimeMillis());
            bannerAd.loadAd();
        }

        // 预加载插屏
        if (!AdConfig.getInstance().isExtraEnabled()) {
            if (interstitialAd != null) {
                interstitialAd.requestAd(false, 2000,
                        "last_clean_interstitial_ad_time");
            }
            if (adMode == 2) {
                if (videoAd != null) {
                    videoAd.loadAd(false, 1900,
                            "last_video_time");
                }
            }
        }

        if (targetSize > 0) {
            // Notification counts show as a plain number; other types as a formatted size, e.g. 5
            // notifications give "已清理 5条 通知".
            final String unit = (cleanType != CleanType.NOTIFICATION)
                    ? " " + StorageUtils.formatSizeOneDecimal(targetSize) + " "
                    : " " + targetSize + "条 ";
            resultText = "已清理" + unit + textType;

            // No plan means nothing to delete, so only the timed animation runs and its end
            // listener leads to showResult.
            boolean animationOnly = (plan == null);
            cleanView.prepare(animationOnly);
            cleanView.setJunkSize(targetSize);
            cleanView.setJunkContent(textType);
            if (animationOnly) {
                cleanView.startClean(animationSize, 200);
                cleanView.setOnCleanAnimationListener(() -> onCleanAnimationEnd());
            } else {
                cleanView.showProgress();
                statusText.setVisibility(View.VISIBLE);
                // Deletion runs off the main thread; its end leads to animateOut and then
                // showResult.
                new CleanTask(this, plan, animationSize).execute();
            }
        } else {
            // Nothing to clean: the result text is chosen and shown at once, with the
            // optimal-state text only for OPTIMAL.
            resultText =
                    (cleanType ==
                            CleanType.OPTIMAL) ? "已是最佳状态" :
                            "手机是干净的";
            showResult();
        }
    }

    private void onCleanAnimationEnd() {
        showResult();
    }

    public final void showResult() {
        // When nothing was cleaned, the finish view uses the plain CLEAN type whatever the request
        // was.
        finishView.setmOptType((junkSize > 0) ? cleanType : CleanType.CLEAN);
        finishView.setAlpha(1f);
        finishView.startFinishAnimation();
        statusText.setText(resultText);

        backEnabled = true;
        statusText.setVisibility(View.VISIBLE);
        if (!AdConfig.getInstance().isExtraEnabled()) {
            if (AdConfig.getInstance().getDisplayAdPlace() == 0) {
                // Storage cleaning waits the file ad delay; every other type waits the memory ad
                // delay.
                long duration = cleanType == CleanType.STORAGE ?
                        AdConfig.getInstance().getDelayFAdW() : AdConfig.getInstance().getDelayMAdW();
                hideAdRunnable = () -> showDelayedAd();
                hideAdHandler = new Handler();
                hideAdHandler.postDelayed(hideAdRunnable, duration);
            }
        }
    }

    /**
     * Mode 2 with a video shows only the video, whose close shows the interstitial; mode 2 without
     * a video, and mode 0, show nothing here.
     */
    private void showDelayedAd() {
        Logger.logVerbose(TAG, "show delay ad: " + adMode);
        adShown = true;
        if (adMode == 2) {
            if (videoAd != null) {
                videoAd.show();
                return;
            }
        }
        if (adMode == 1) {
            // Records the extra splash time before opening the splash screen.
            PrefsFacade.setLong("last_extra_splash_time",
                    System.currentTimeMillis());
            Intent intent = new Intent(context, SplashExActivity.class);
            startActivity(intent);
        } else if (adMode == 3) {
            if (interstitialAd != null) {
                interstitialAd.showAd();
            }
        }
    }

    private void finishAfterDelay() {
        showResult();
    }

    /**
     * Fades the progress view over 500 ms and calls showResult after the same 500 ms, so the
     * result appears as the fade ends.
     */
    public final void animateOut() {
        cleanView.fadeOut(500);
        mainHandler.postDelayed(() -> finishAfterDelay(), 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any animation that is still running and the pending fade-out callback, so neither
        // can call showResult on a destroyed activity.
        cleanView.release();
        finishView.release();
        mainHandler.removeCallbacksAndMessages(null);

        try {
            // A delayed ad that has already fired has nothing left to cancel.
            if (!adShown && hideAdHandler != null && hideAdRunnable != null) {
                Logger.logVerbose(TAG, "stop ad");
                hideAdHandler.removeCallbacks(hideAdRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bannerAd != null) {
                Logger.logVerbose(TAG, "onDestroy");
                bannerAd.release();
                bannerAd = null;
            }
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only when the ad place is not 0 is the ad mode and whether ads are allowed posted for
        // others to handle.
        if (AdConfig.getInstance().getDisplayAdPlace() != 0) {
            boolean showingOkAd = !AdConfig.getInstance().isAdBlocked();
            CleanEvent event = new CleanEvent(adMode, showingOkAd, true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Inner task holding the activity, which also supplies junkSize to onProgressUpdate.
     */
    public class CleanTask extends AsyncTask<Void, Long, Void> {
        public ScanResult mPlan;
        public long mTotalSize;
        public BaseCleanResultActivity activity;

        public CleanTask(BaseCleanResultActivity activity, ScanResult plan, long totalSize) {
            this.activity = activity;
            mPlan = plan;
            mTotalSize = totalSize;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Keeps back held while files are being deleted.
            activity.backEnabled = false;
            long deletedSize = 0;
            for (FileItem fileItem : mPlan.getFiles()) {
                // The running total is published before each item is deleted, so progress counts a
                // file as gone just ahead of its removal.
                deletedSize += fileItem.getSize();
                publishProgress(deletedSize);
                // A document handle takes priority over a path; an item with neither still counts
                // toward the total but nothing is deleted.
                if (fileItem.getDocument() != null) {
                    FileUtils.deleteDocument(fileItem.getDocument());
                } else if (!TextUtils.isEmpty(fileItem.getPath())) {
                    FileUtils.deleteFile(fileItem.getPath());
                }
            }

            // A mismatch with the requested size is only logged; the result text still shows the
            // requested size.
            if (deletedSize != activity.junkSize) {
                Logger.logError("clean_size", "size not match");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The files are deleted either way; a screen already gone shows no result.
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.statusText.setVisibility(View.INVISIBLE);
            activity.animateOut();
        }

        @Override
        public void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Remaining equals requested minus deleted; for a request of 1000 and items of 300 and
            // 700 it shows 700 and then 0.
            activity.cleanView.setRemainingGarbage(junkSize - values[0]);
        }
    }
}
