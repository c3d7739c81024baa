/*
 * Scans the cache folders of several short-video apps into one list section. When the clean button
 * is pressed, it either opens the clean result directly or first asks the user about watching an
 * ad, as AdConfig decides. onCreate sets the layout, title and icon ids, wires both ad loaders so
 * that a closed interstitial or a rewarded success calls openCleanResult(cleanAdapter), and then
 * calls setupView. cleanAdapter stays null until onScanFilesSuccess builds it, which cleanAll
 * checks to tell whether the scan has finished. The three dialog listeners share one lazily
 * created promptDialog.
 */
package com.oc.cleanup.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.view.PromptDialog;

import app.interstitial.InterstitialAdManager;
import app.interstitial.RewardVideoAdLoader;
import app.fileselect.CleanListAdapter;
import app.settings.AdConfig;
import config.CleanType;
import app.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShortVideoCleanActivity extends BaseSpecialCleanActivity {

    /**
     * Used only as the fallback after a rewarded video fails; closing it still leads to the clean
     * result.
     */
    public InterstitialAdManager interstitialAd;
    public RewardVideoAdLoader rewardAd;
    public CleanListAdapter cleanAdapter;


    /**
     * Dismisses the shared dialog with a cancel toast; nothing is cleaned.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShortToast("操作已取消");
            promptDialog.dismiss();
        }
    };
    /**
     * Only requests the rewarded video and closes the dialog; the outcome arrives later in the
     * RewardCallback set in onCreate.
     */
    public View.OnClickListener watchAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rewardAd != null) {
                rewardAd.requestAd(true, 4 * 1000, "last_reward_ad_time");
            }
            promptDialog.dismiss();
        }
    };

    /**
     * The consent path needs no ad request here: agreeing opens the clean result at once.
     */
    public View.OnClickListener agreeAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openCleanResult(cleanAdapter);
            promptDialog.dismiss();
        }
    };

    /**
     * Takes one of three routes. If isRewardFunction(5) holds, the user is asked to watch a video
     * first. Otherwise, if getConfirmDisVideo() is non-zero and getDelayAdType() is 2, the user is
     * asked to agree to an ad. In any other case the result opens directly; for example,
     * getConfirmDisVideo() 1 with getDelayAdType() 1 goes straight to openCleanResult.
     */
    @OnClick(R.id.clear_button)
    public void cleanAll() {
        AnalyticsUtils.reportEvent(context, "1021");
        // cleanAdapter is assigned only in onScanFilesSuccess, so null means the scan has not
        // finished.
        if (cleanAdapter == null) {
            showShortToast("请等待扫描完成");
            return;
        }
        // The list always holds title and header rows, so only the checked sections' files tell
        // whether there is anything to clean.
        if (getSelectedItems().isEmpty()) {
            showShortToast("没有需要清理的项目");
            return;
        }
        if (AdConfig.getInstance().isRewardFunction(5)) {
            // One dialog serves both prompts, so its message and both buttons are set again each
            // time before it is shown.
            if(promptDialog==null){
                promptDialog=new PromptDialog(this);
            }
            promptDialog.setMessage("观看视频后，可以使用一次本功能，是否观看?");
            promptDialog.setNegativeButton("不看", cancelListener);
            promptDialog.setPositiveButton("观看", watchAdListener);
            // Showing is skipped while the activity is finishing or the dialog is already up, so
            // repeated taps don't stack it.
            if (!isFinishing() && !promptDialog.isShowing()) {
                promptDialog.show();
            }
        } else {
             if(AdConfig.getInstance().getConfirmDisVideo()!=0&&AdConfig.getInstance().getDelayAdType()==2){
                if(promptDialog==null){
                    promptDialog=new PromptDialog(this);
                }
                promptDialog.setMessage("该功能使用后会播放一段视频弹窗广告，是否同意？");
                promptDialog.setNegativeButton("不同意", cancelListener);
                promptDialog.setPositiveButton("同意", agreeAdListener);
                if (!isFinishing() && !promptDialog.isShowing()) {
                    promptDialog.show();
                }
            } else {
                openCleanResult(cleanAdapter);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These ids are assigned after super.onCreate and before setupView, which runs at the end
        // of this method.
        layoutResId = R.layout.activity_clean_detail;
        titleResId = R.string.title_short_video_clean;
        iconResId = R.drawable.ic_special_clean_short_video;
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.setCloseListener(new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClose() {
                openCleanResult(cleanAdapter);
            }
        });

        rewardAd = new RewardVideoAdLoader(this);
        rewardAd.setCallback(new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onResult(boolean success) {
                // A rewarded success opens the result; a failure requests an interstitial instead,
                // whose close listener set above then opens the result too.
                if (success) {
                    openCleanResult(cleanAdapter);
                } else {
                    if (interstitialAd != null)
                        interstitialAd.requestAd(true, 5 * 1000, "last_reward_intersititial_ad_time");
                }
            }
        });
        // A static field, so the value stays for other code until something else assigns it.
        CleanType.typeName = "ShortVideo";
        setupView();
    }

    @Override
    public void startScanFiles() {
        List<String> douyinPaths = Arrays.asList(
                "/Android/data/com.ss.android.ugc.aweme.lite/cache/video/cache",
                "/Android/data/com.ss.android.ugc.aweme/cache/cache",
                "/Android/data/com.ss.android.ugc.aweme/cache/cachev2",
                "/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache",
                "/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/v2.ols100.1",
                "/Android/data/com.ss.android.ugc.aweme/cache/video/cache",
                "/Android/data/com.ss.android.ugc.aweme/files/awcn_strategy",
                "/Android/data/com.ss.android.ugc.aweme/files/mipushlog",
                "/Android/data/com.ss.android.ugc.aweme/files/splashad",
                "/Android/data/com.ss.android.ugc.aweme/files/tnetlogs",
                "/Android/data/com.ss.sndroid.ugc.aweme/splashCache"

        );
        List<String> kuaishoupaths = Arrays.asList(
                "/android/data/com.kuaishou.nebula/files/mipushlog",
                "/Android/data/com.smile.gifmaker/cache/.ad_apk_cache",
                "/Android/data/com.smile.gifmaker/cache/.cache",
                "/Android/data/com.smile.gifmaker/cache/.files/gifshow/.native_crash_log",
                "/Android/data/com.smile.gifmaker/files",
                "/Android/data/com.smile.gifmaker/files/.debug",
                "/Android/data/com.smile.gifmaker/files/BaiduMapSDKNew/cache",
                "/Android/data/com.smile.gifmaker/files/MiPushLog",
                "/Android/data/com.smile.gifmaker/files/baidu",
                "/Android/data/com.smile.gifmaker/files/perf",
                "/gifshow/.cache",
                "/gifshow/.debug",
                "/gifshow/.files"
        );
        List<String> huoshanpaths = Arrays.asList(
                "/Android/data/com.ss.android.ugc.live/VideoEdit/sticker/cache",
                "/Android/data/com.ss.android.ugc.live/bytedance",
                "/Android/data/com.ss.android.ugc.live/cache/hashedimages",
                "/Android/data/com.ss.android.ugc.live/cache/locationCache",
                "/Android/data/com.ss.android.ugc.live/cache/picture/frescocache",
                "/Android/data/com.ss.android.ugc.live/cache/picture/frescocache/v2.ols100.1",
                "/Android/data/com.ss.android.ugc.live/cache/tmpimages",
                "/Android/data/com.ss.android.ugc.live/files/awcn_strategy",
                "/Android/data/com.ss.android.ugc.live/files/mipushlog",
                "/Android/data/com.ss.android.ugc.live/files/tnetlogs",
                "/Android/data/com.ss.android.ugc.live/offline/.adCacheDir",
                "/Android/data/com.ss.android.ugc.live/offline/live_inapp/res/static/image/logo"
        );

        List<String> xigualist = Arrays.asList(
                "/Android/data/com.ss.android.article.video/cache",
                "/Android/data/com.ss.android.article.video/files/.code_cache",
                "/Android/data/com.ss.android.article.video/files/MiPushLog",
                "/Android/data/com.ss.android.article.video/files/_MACOSX",
                "/Android/data/com.ss.android.article.video/files/awcn_strategy",
                "/Android/data/com.ss.android.article.video/files/plugins",
                "/Android/data/com.ss.android.article.video/files/plugins/com.ss.android.ugc.detail/cache",
                "/Android/data/com.ss.android.article.video/files/resources/adFloatCache",
                "/Android/data/com.ss.android.article.video/files/resources/lottie_cache",
                "/Android/data/com.ss.android.article.video/files/tnetlogs",
                "/Android/data/com.ss.android.article.video/files/weboffline/search/template"
                );

        List<String> haokanPaths = Arrays.asList(
                "/Android/data/com.baidu.haokan/cache",
                "/Android/data/com.baidu.haokan/cache/baidu/flyflow/.video_cache",
                "/Android/data/com.baidu.haokan/cache/baidu/flyflow/.video_cache/com.baidu.haokan"
        );
        List<String> weishiPaths = Arrays.asList(
                "/Android/data/com.tencent.weishi/cache",
                "/Android/data/com.tencent.weishi/files/tbslog",
                "/Android/data/com.tencent.weishi/local_cache/local",
                "/tencent/wtlogin/com.tencent.weishi",
                "/weishi/pictures",
                "/weishi"
        );
        // All per-app lists are merged into one section; files under overlapping parent and child
        // paths are still counted once, as the collector skips what it has seen.
        List<String> paths = new ArrayList<>();
        // Lists from Arrays.asList are fixed-size, so each one is appended into the growable list
        // created above rather than into one another.
        paths.addAll(douyinPaths);
        paths.addAll(kuaishoupaths);
        paths.addAll(xigualist);
        paths.addAll(huoshanpaths);
        paths.addAll(haokanPaths);
        paths.addAll(weishiPaths);
        // An empty-titled title row goes first, then the single section built from every merged
        // path with the cache icon.
        addTitleItem("");
        addSectionFromPaths("短视频缓存", R.drawable.comm_icon_cache, paths);
    }

    @Override
    public void onScanFilesSuccess() {
        mInfoText.setVisibility(View.GONE);
        mInfoText2.setVisibility(View.VISIBLE);
        mInfoText2.setText(R.string.msg_clean_detail);
        cleanAdapter = new CleanListAdapter(items, this, viewIds);
        this.mListView.setAdapter(cleanAdapter);
        refreshCounter();
    }
}
