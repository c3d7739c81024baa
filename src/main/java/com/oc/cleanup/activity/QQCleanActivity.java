/*
 * Scans a fixed list of storage paths into a cache section and three selectable sections (files,
 * photos, videos), then lets the user clean what is selected or open one section in its own
 * screen. startScanFiles fills the sections, and onScanFilesSuccess builds the adapter that
 * cleanAll waits for. cleanAll goes through ad-config checks, a prompt dialog and the ad loaders
 * before openCleanResult. Each section screen gets its data through a static pendingResult field
 * and reports back through onActivityResult with the matching request code, 20, 21 or 22.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import app.util.AnalyticsUtils;
import app.cleaner.FileItem;
import app.cleaner.ScanResult;
import app.fileselect.CleanListAdapter;
import app.interstitial.InterstitialAdManager;
import app.interstitial.RewardVideoAdLoader;

import com.oc.cleanup.R;
import com.oc.cleanup.view.PromptDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AdConfig;
import config.CleanType;

public class QQCleanActivity extends BaseSpecialCleanActivity {
    /**
     * Filled by startScanFiles; each list backs one selectable section and is handed to that
     * section's screen by openFileClean, openPhotoClean or openVideoClean.
     */
    public List<FileItem> fileItems = new ArrayList<>();
    public List<FileItem> videoItems = new ArrayList<>();
    public List<FileItem> photoItems = new ArrayList<>();

    /**
     * Created in onCreate. The interstitial is only requested when the reward video reports
     * failure, and closing it opens the clean result.
     */
    public InterstitialAdManager interstitialAd;
    public RewardVideoAdLoader rewardAd;
    public CleanListAdapter adapter;

    @OnClick(R.id.clear_button)
    public void cleanAll() {
        AnalyticsUtils.reportEvent(context, "1000");
        // adapter stays null until onScanFilesSuccess builds it, so a tap during scanning only
        // shows a wait toast.
        if (adapter == null) {
            showShortToast("请等待扫描完成");
            return;
        }
        // The list always holds title and header rows, so only the checked sections' files tell
        // whether there is anything to clean.
        if (getSelectedItems().isEmpty()) {
            showShortToast("没有需要清理的项目");
            return;
        }

        // Depending on the ad config, a reward video or a video ad prompt precedes the cleanup
        if (AdConfig.getInstance().isRewardFunction(5)) {
            // One dialog instance is created lazily and shared by both prompt branches; its
            // message and buttons are set again each time, so the other branch's listeners are
            // replaced.
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);
            }
            promptDialog.setMessage("观看视频后，可以使用一次本功能，是否观看?");
            promptDialog.setNegativeButton("不看", cancelListener);
            promptDialog.setPositiveButton("观看", rewardListener);
            // Skips showing when the activity is closing or the dialog is already up, so repeated
            // taps never show it a second time.
            if (isFinishing() || promptDialog.isShowing())
                return;
            promptDialog.show();
        } else if (AdConfig.getInstance().getConfirmDisVideo() == 0 || AdConfig.getInstance().getDelayAdType() != 2) {
            openCleanResult(adapter);
        } else {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);
            }
            promptDialog.setMessage("该功能使用后会播放一段视频弹窗广告，是否同意？");
            promptDialog.setNegativeButton("不同意", cancelListener);
            promptDialog.setPositiveButton("同意", agreeListener);
            if (isFinishing() || promptDialog.isShowing())
                return;
            promptDialog.show();
        }
    }

    /**
     * Shared by both prompts: declining only dismisses the dialog, so nothing is cleaned.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShortToast("操作已取消");
            promptDialog.dismiss();
        }
    };

    /**
     * Cleanup does not start here; it waits for the reward callback set up in onCreate. If
     * rewardAd is null, the dialog just closes.
     */
    public View.OnClickListener rewardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rewardAd != null) {
                rewardAd.requestAd(true, 4000, "last_reward_ad_time");
            }
            promptDialog.dismiss();
        }
    };

    /**
     * Consent leads to the same openCleanResult call that the no-prompt branch makes.
     */
    public View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openCleanResult(adapter);
            promptDialog.dismiss();
        }
    };

    @Override
    public void onHandCleanItemClick(int id) {
        // The ids are those given to addSelectableSection in startScanFiles: 20 for files, 21 for
        // photos and 22 for videos. Any other id is ignored.
        if (id == 20) {
            openFileClean();
        } else if (id == 21) {
            openPhotoClean();
        } else if (id == 22) {
            openVideoClean();
        }
    }

    @Override
    public void onScanFilesSuccess() {
        // Swaps the progress text for the finished tip and only now creates the adapter, which
        // unblocks cleanAll; refreshCounter runs after the list has its adapter.
        mInfoText.setVisibility(View.GONE);
        mInfoText2.setVisibility(View.VISIBLE);
        mInfoText2.setText(R.string.scan_finished_tip);
        adapter = new CleanListAdapter(items, this, viewIds);
        mListView.setAdapter(adapter);
        refreshCounter();
    }

    @Override
    public void startScanFiles() {
        // The cache section is built from these directories with no extension list and no id, so
        // unlike the other sections it cannot be opened in a screen of its own.
        List<String> qqCachePaths = Arrays.asList("/.AppCenterWebBuffer_QQ", "/.GameCenterWebBuffer/Images/games", "/.GameCenterWebBuffer/WebPages/android", "/Android/data/com.qzone/cache", "/Android/data/com.qzone/cache/video", "/Android/data/com.qzone/cache/video_cache", "/Android/data/com.qzone/files/cache/file/tmp", "/Android/data/com.qzone/files/cache/storage", "/Android/data/com.qzone/qzone/video_cache", "/Android/data/com.tencent.mobileqq/cache", "/Android/data/com.tencent.mobileqq/files/.info", "/Android/data/com.tencent.mobileqq/files/tbslog", "/Android/data/com.tencent.mobileqq/files/tnslog", "/Android/data/com.tencent.mobileqq/files/uploader", "/Android/data/com.tencent.mobileqq/qq/video", "/Android/data/com.tencent.mobileqq/qzone/avatar", "/Android/data/com.tencent.mobileqq/qzone/surprise", "/Android/data/com.tencent.mobileqq/qzone/video_cache", "/Tencent/MobileQQ/.apollo", "/Tencent/MobileQQ/.gift", "/Tencent/MobileQQ/RedPacket", "/Tencent/MobileQQ/ar_model", "/Tencent/MobileQQ/early", "/Tencent/MobileQQ/head/_SSOhd", "/Tencent/MobileQQ/iar", "/Tencent/MobileQQ/photoplus", "/Tencent/MobileQQ/shortvideo/thumbs", "/Tencent/MobileQQ/signaturetemplate", "/Tencent/MobileQQ/voicechange", "/Tencent/QQfile_recv/.trooptmp", "/Tencent/tassistant/pic", "/tencent/Midas/log", "/tencent/MobileQQ/.apollo/image_cache", "/tencent/MobileQQ/.pendant", "/tencent/MobileQQ/.signatureTemplate", "/tencent/MobileQQ/QWallet/.tmp", "/tencent/MobileQQ/appicon", "/tencent/MobileQQ/ar_feature", "/tencent/MobileQQ/babyqiconres", "/tencent/MobileQQ/bless", "/tencent/MobileQQ/card", "/tencent/MobileQQ/com/tencent/mobileqq", "/tencent/MobileQQ/data", "/tencent/MobileQQ/head/_hd", "/tencent/MobileQQ/head/_stranger", "/tencent/MobileQQ/kata", "/tencent/MobileQQ/msgpushnotify", "/tencent/MobileQQ/pddata/app/offine/html5", "/tencent/MobileQQ/pe/res", "/tencent/MobileQQ/portrait", "/tencent/MobileQQ/profilecard", "/tencent/MobileQQ/pubaccount/preimg", "/tencent/MobileQQ/pubaccount/preload", "/tencent/MobileQQ/qqconnect", "/tencent/MobileQQ/status_ic", "/tencent/MobileQQ/system_background/thumbnail", "/tencent/MobileQQ/thumb", "/tencent/MobileQQ/webso/offline", "/tencent/MobileQQ/webviewcheck", "/tencent/QQlite/data", "/tencent/QQlite/diskcache", "/tencent/QQlite/early", "/tencent/Qqfile_recv/.thumbnails", "/tencent/TMAssistantSDK/Download/com.tencent.mobileqq", "/tencent/audio", "/tencent/blob/mqq", "/tencent/mta", "/tencent/qzone/.AppCenterImgCache", "/tencent/tassistant/cache", "/tencent/tbs/com.tencent.mobileqq", "/tencent/wtlogin/com.tencent.mobileqq", "/OpenSDK", "/msflogs", "/VideoCache", "/.LogTmp", "/.tbs", "/imsdklogs", "/qalsdklogs", "/TPush", "/.qmt", "/lifedoc/pfx", "/Tencent/.qqdownload", "/Tencent/QQLite/status_ic", "/tencent/QQLite/qbiz", "/Android/data/com.tencent.qqlite/files", "/tencent/QQLite/photo", "/tencent/QQLite/thumb", "/Tencent/MobileQQ/qbiz/hoto", "/Tencent/MobileQQ/qbiz/data", "/mfcache", "/tencent/com/tencent/eim", "/Tencent/MobileQQ/qblz/html5/102", "/tencent/MobileQQ/log", "/Tencent/EimQQ/log", "/Tencent/MobileQQ/qbiz/html5", "/tencentMobileQQ/qbiz/html5", "/tencent/MobileQQ/diskcache", "/tencent/EimQQ/thumb", "/tencent/QWallet", "/tencent/MobileQQ/arkapp", "/tencent/MobileQQ/qbiz/tmp", "/tencent/MobileQQ/avatarpendanticons", "/tencent/MobileQQ/avatarpendantdefaulthead", "/Tencent/QQfile_recv/.tmp", "/Qmap/RasterMap/Grid", "/Tencent/tassistant/log", "/Tencent/MobileQQ/DoutuRes", "/QQSecureDownload/.CacheADImage", "/Android/data/com.tencent.mobileqq/cache/file", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.apollo", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.font_info", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.sticker_recommoended_pics", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.troop", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.vipicon", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/pddata", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/hotpic", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/doutures", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/doodle_template", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/dov_doodle_template", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/dov_ptv_template_dov", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/chatPic", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/ptv_template", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/qbosssplashAd", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/thumb", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.font_effect", "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.pendant", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.profilecard", "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache", "/Android/data/com.tencent.mobileqq/tencent/mobileQQ/.emotionsm", "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo/thumbs", "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download", "/Android/data/com.tencent.mobileqq/qzone/zip_cache", "/Android/data/com.tencent.mobileqq/qzone/rapid_comment", "/Android/data/com.tencent.mobileqq/qzone/qzone_live_video_like_em_res", "/tencent/MobileQQ/chatpic", "/Android/data/com.tencent.mobileqq/cache/superplayer");
        // A title row goes in before the cache section; a header row later separates it from the
        // selectable sections.
        addTitleItem("");
        addSectionFromPaths("QQ缓存", R.drawable.qq_file_cache, qqCachePaths);
        List<String> filePaths = Arrays.asList("/tencent/Qqfile_recv", "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        List<String> photoPaths = Arrays.asList("/Tencent/QQ_Images", "/Pictures/QQ");
        List<String> videoPaths = Arrays.asList("/Tencent/MobileQQ/shortvideo", "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo");
        List<String> photoExt = Arrays.asList(".jpg", ".jpeg", ".png", ".gif");
        List<String> videoExt = Arrays.asList(".mp4");
        // A null extension list is passed for files, while photos and videos are narrowed to the
        // image extensions and .mp4.
        fileItems = collectFileItems(filePaths, null);
        FileItem.sortFiles(fileItems, 2);
        photoItems = collectFileItems(photoPaths, photoExt);
        FileItem.sortFiles(photoItems, 2);
        videoItems = collectFileItems(videoPaths, videoExt);
        // Each video item is marked hidden one by one before the list is sorted.
        for (FileItem fi : videoItems) {
            fi.setHidden(true);
        }
        FileItem.sortFiles(videoItems, 2);
        addHeaderItem("");
        // Sections are added in the order files, videos, photos, so their ids appear as 20, 22,
        // 21. These ids must match onHandCleanItemClick and the request codes used by the open
        // methods.
        addSelectableSection("QQ文件清理", R.drawable.qq_document, fileItems, 20);
        addSelectableSection("QQ视频清理", R.drawable.qq_movie, videoItems, 22);
        addSelectableSection("QQ保存图片清理", R.drawable.qq_photo, photoItems, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every result; the rest only acts on an OK result.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;

        // Only the three section request codes count, and only a positive deleted size triggers a
        // refresh; a zero size leaves both the counter and the list untouched.
        if (requestCode == 20
                || requestCode == 21
                || requestCode == 22) {
            long deletedSize = getDeletedSizeExtra(data);
            if (deletedSize > 0) {
                refreshCounter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, title and icon ids are assigned after super.onCreate but before setupView.
        // setupView is called last, once the ad loaders and currentApp are also in place.
        layoutResId = R.layout.activity_qq_clean;
        titleResId = R.string.title_qq_clean;
        iconResId = R.drawable.ic_qq_top;
        interstitialAd = new InterstitialAdManager(this);
        // Closing the interstitial opens the clean result, so a failed reward video still ends in
        // cleanup once the fallback ad is closed.
        interstitialAd.setCloseListener(new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClose() {
                openCleanResult(adapter);
            }
        });
        rewardAd = new RewardVideoAdLoader(this);
        rewardAd.setCallback(new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // On success, cleanup starts at once. On failure, an interstitial is requested
                // with the arguments shown, and its close listener above opens the result.
                if (isSuccess) {
                    openCleanResult(adapter);
                } else {
                    if (interstitialAd != null) {
                        interstitialAd.requestAd(true, 5000, "last_reward_intersititial_ad_time");
                    }
                }
            }
        });
        // currentApp is a static field, so this value stays until another screen assigns it.
        CleanType.currentApp = "QQ";
        setupView();
    }

    public void openFileClean() {
        AnalyticsUtils.reportEvent(context, "1002");
        Intent it = new Intent(this, CommonFileCleanActivity.class);
        ScanResult fileInfo = new ScanResult();
        fileInfo.setRootPath("QQ文件清理");
        fileInfo.setFiles(fileItems);
        // The list reaches the child through this static field rather than the Intent. It is set
        // before startActivityForResult, and request code 20 is the one onActivityResult checks.
        CommonFileCleanActivity.pendingResult = fileInfo;
        startActivityForResult(it, 20);
    }

    public void openVideoClean() {
        AnalyticsUtils.reportEvent(context, "1091");
        Intent it = new Intent(this, VideoCleanActivity.class);
        ScanResult videoInfo = new ScanResult();
        videoInfo.setRootPath("QQ视频清理");
        videoInfo.setFiles(videoItems);
        // Same static handoff as openFileClean, with request code 22 for videos.
        VideoCleanActivity.pendingResult = videoInfo;
        startActivityForResult(it, 22);
    }

    public void openPhotoClean() {
        AnalyticsUtils.reportEvent(context, "1090");
        Intent it = new Intent(this, PhotoCleanActivity.class);
        ScanResult pictureInfo = new ScanResult();
        pictureInfo.setRootPath("QQ保存图片清理");
        pictureInfo.setFiles(photoItems);
        // Same handoff for photos, with request code 21.
        PhotoCleanActivity.pendingResult = pictureInfo;
        startActivityForResult(it, 21);
    }
}
