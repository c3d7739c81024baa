/*
 * Scans a set of app storage folders for cleanable files and shows them as a list with two
 * path-based sections and four selectable ones for photos, videos, audio and documents.
 * startScanFiles builds the folder lists and fills the four file lists; onScanFilesSuccess then
 * creates the adapter, which cleanAll treats as the sign that scanning is over. Tapping a
 * selectable section opens a sub-screen through a static hand-off field and a request code equal
 * to the section's type, and onActivityResult refreshes the counter when that screen reports
 * deleted bytes. cleanAll may pass through a prompt and a reward or interstitial ad before
 * openCleanResult runs.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.view.PromptDialog;

import app.util.AnalyticsUtils;
import app.util.Logger;
import app.util.WeChatPaths;

import app.cleaner.FileItem;
import app.cleaner.ScanResult;

import app.fileselect.CleanListAdapter;

import app.interstitial.InterstitialAdManager;
import app.interstitial.RewardVideoAdLoader;

import app.settings.AdConfig;
import config.CleanType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeixinCleanActivity extends BaseSpecialCleanActivity {
    /**
     * Filled by startScanFiles and handed to the sub-screens by the open methods; a new scan
     * assigns new lists rather than appending to these.
     */
    public List<FileItem> photoFiles = new ArrayList<>();
    public List<FileItem> videoFiles = new ArrayList<>();
    public List<FileItem> audioFiles = new ArrayList<>();
    public List<FileItem> documentFiles = new ArrayList<>();

    /**
     * Both ads are created in onCreate, and their callbacks end in openCleanResult, so cleaning
     * can start from an ad result rather than directly from a click.
     */
    public InterstitialAdManager interstitialAd;
    public RewardVideoAdLoader rewardAd;
    /**
     * Null until onScanFilesSuccess runs; cleanAll uses that to tell whether the scan is done.
     */
    public CleanListAdapter adapter;

    /**
     * Shared by both prompts in cleanAll; it dismisses the dialog without cleaning.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShortToast("操作已取消");
            promptDialog.dismiss();
        }
    };

    /**
     * Only requests the ad; cleaning starts later, from the reward callback set in onCreate.
     */
    public View.OnClickListener watchAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rewardAd != null) {
                rewardAd.requestAd(true, 4000, "last_reward_ad_time");
            }
            promptDialog.dismiss();
        }
    };

    public View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openCleanResult(adapter);
            promptDialog.dismiss();
        }
    };

    @OnClick(R.id.clear_button)
    public void cleanAll() {
        AnalyticsUtils.reportEvent(context, "1010");
        if (adapter == null) {
            showShortToast("请等待扫描完成");
        } else if (getSelectedItems().isEmpty()) {
            // The list always holds title and header rows, so only the checked sections' files
            // tell whether there is anything to clean.
            showShortToast("没有需要清理的项目");
        } else {
            // Three outcomes: with isRewardFunction(5) true the prompt offers a video; otherwise,
            // if getConfirmDisVideo() is 0 or getDelayAdType() is not 2, cleaning starts at once
            // with no dialog; otherwise the prompt asks for consent. Example: a confirm value of 1
            // with ad type 2 reaches the consent prompt.
            if (AdConfig.getInstance().isRewardFunction(5)) {
                // One dialog is reused across taps; its message and both buttons are set again on
                // each tap, so the branch taken last decides which listeners it holds.
                if (promptDialog == null) {
                    promptDialog = new PromptDialog(this);
                }
                promptDialog.setMessage("观看视频后，可以使用一次本功能，是否观看?");
                promptDialog.setNegativeButton("不看", cancelClickListener);
                promptDialog.setPositiveButton("观看", watchAdClickListener);
            } else if (AdConfig.getInstance().getConfirmDisVideo() == 0
                    || AdConfig.getInstance().getDelayAdType() != 2) {
                openCleanResult(adapter);
                return;
            } else {
                if (promptDialog == null) {
                    promptDialog = new PromptDialog(this);
                }
                promptDialog.setMessage("该功能使用后会播放一段视频弹窗广告，是否同意？");
                promptDialog.setNegativeButton("不同意", cancelClickListener);
                promptDialog.setPositiveButton("同意", agreeClickListener);
            }
            // Nothing is shown while the activity is finishing or while this dialog is already up,
            // so repeated taps do not stack it.
            if (isFinishing() || promptDialog.isShowing()) {
                return;
            }
            promptDialog.show();
        }
    }


    /**
     * Item types match the ids passed to addSelectableSection in startScanFiles (1 photos, 2
     * videos, 3 documents, 4 audio); any other value does nothing.
     */
    @Override
    public void onHandCleanItemClick(int itemType) {
        if (itemType == 1) {
            openPhotoClean();
        } else if (itemType == 2) {
            openVideoClean();
        } else if (itemType == 3) {
            openCommonFileClean();
        } else if (itemType == 4) {
            openMusicClean();
        }
    }

    @Override
    public void onScanFilesSuccess() {
        mInfoText.setVisibility(View.GONE);
        mInfoText2.setVisibility(View.VISIBLE);
        mInfoText2.setText(R.string.info_text_weixin_clean);
        // items and viewIds are the inherited lists that startScanFiles filled; once the adapter
        // exists, cleanAll stops asking the user to wait.
        adapter = new CleanListAdapter(items, this, viewIds);
        mListView.setAdapter(adapter);
        refreshCounter();
    }

    @Override
    public void startScanFiles() {
        // Entries differing only in case name one folder (shared storage ignores case), whose
        // files the collector reports once; similar-looking names such as v1/vl are two folders.
        final List<String> miniAppSubPaths = Arrays.asList(
                "/Qmap/RealTimeMap/v1",
                "/Qmap/RealTimeMap/vl",
                "/tencent/MicroMsg/Download.appbrand",
                "/tencent/MicroMsg/Download/appbrand",
                "/tencent/MicroMsg/wxacache",
                "/Tencent/MicroMsg/wxafiles",
                "/android/data/com.tencent.mm/MicroMsg/wxanewfiles",
                "/android/data/com.tencent.mm/MicroMsg/wxacache",
                "/Android/data/com.tencent.mm/MicroMsg/wxafiles",
                "/Android/data/com.tencent.mm/cache/wxacache");
        final List<String> garbageSubPaths = Arrays.asList(
                "/tencent/tassistant/photontemporary",
                "/Android/data/com.tencent.mm/MicroMsg/wallet",
                "/Android/data/com.tencent.mm/files",
                "/Android/data/com.tencent.mm/files/tbslog",
                "/Tencent/MicroMsg/CheckResUpdate",
                "/Tencent/MicroMsg/Download/com.tencent.xin.emoticon.usavich.cdncomtdl",
                "/Tencent/MicroMsg/FailMsgFileCache",
                "/Tencent/MicroMsg/image",
                "/Tencent/MicroMsg/music",
                "/Tencent/MicroMsg/openapi",
                "/Tencent/MicroMsg/wxanewfiles",
                "/Tencent/micromsg/sns_ad_landingpages",
                "/VideoCache/com.tencent.mm",
                "/tencent/MicroMsg/.tmp",
                "/tencent/MicroMsg/cache",
                "/tencent/MicroMsg/crash",
                "/tencent/MicroMsg/diskcache",
                "/tencent/MicroMsg/game",
                "/android/data/com.tencent.mm/MicroMsg/game",
                "/Tencent/MicroMsg/music",
                "/android/data/com.tencent.mm/MicroMsg/music",
                "/tencent/MicroMsg/handler",
                "/tencent/MicroMsg/recovery",
                "/tencent/MicroMsg/spltrace",
                "/tencent/MicroMsg/sqltrace",
                "/tencent/MicroMsg/vusericon",
                "/tencent/MicroMsg/wallet",
                "/tencent/MicroMsg/wallet_images",
                "/tencent/MicroMsg/xlog",
                "/tencent/TMAassistantSDK/download/com.tencent.mm",
                "/tencent/tbs/com.tencent.mm",
                "/tencent/WeixinWork/src_clog",
                "/Tencent/MicroMsg/CDNTemp",
                "/Tencent/MicroMsg/locallog",
                "/Tencent/MicroMsg/WebviewCache",
                "/Android/data/com.tencent.mm/cache/sns_ad_landingpages"
        );
        // Copied into a new list because Arrays.asList is fixed-size and the loop below adds to
        // it.
        List<String> allGarbageSubPaths = new ArrayList<>(garbageSubPaths);
        List<String> weixinPaths = WeChatPaths.getWeChatCachePaths();
        // 用 weixinPaths 中的每一项替换路径模板里的 /ssssss
        for (String templatePath : Arrays.asList(
                "/Android/data/com.tencent.mm/cache/ssssss/openapi_cache",
                "/Android/data/com.tencent.mm/cache/ssssss/webcanvascache",
                "/Tencent/MicroMsg/ssssss/bizmsg",
                "/android/data/com.tencent.mm/MicroMsg/ssssss/package"
        )) {
            // Each template gives one entry per cache path; with no cache paths none are added.
            // Example: 4 templates and 2 paths add 8 entries. A cache path is a whole account
            // folder such as "/Tencent/MicroMsg/<hash>"; the template takes only its "/<hash>".
            for (String weixinPath : weixinPaths) {
                // Every cache path must contain a slash: with none, lastIndexOf returns -1 and
                // substring throws StringIndexOutOfBoundsException.
                allGarbageSubPaths.add(templatePath.replace("/ssssss", weixinPath.substring(weixinPath.lastIndexOf('/'))));
            }
        }

        // 垃圾文件清理
        addTitleItem("");
        // These two path sections come before the header row; the four selectable sections are
        // added after it, in the order photos, videos, audio, documents.
        addSectionFromPaths("垃圾文件", R.drawable.menu_garbage_clean,
                allGarbageSubPaths);

        // 小程序清理
        addSectionFromPaths("微信小程序", R.drawable.menu_weixin_mini_app, miniAppSubPaths);

        final List<String> imageExts = Arrays.asList(".jpg", ".jpeg", ".png", ".gif");
        final List<String> videoExts = Arrays.asList(".mp4");
        final List<String> audioExts = Arrays.asList(".amr");
        List<String> photoSubPaths = new ArrayList<>();
        List<String> videoSubPaths = new ArrayList<>();
        List<String> documentSubPaths = new ArrayList<>();
        // Each entry starts with a slash, as it is appended directly to the account folder.
        List<String> photoFolders = Arrays.asList("/sfs/sns", "/sns", "/sfs/avatar", "/favorite", "/brandicon",
                "/openapi", "/image2", "/image", "/wallet_images", "/wallet", "/vusericon", "/sns_ad_landingpages",
                "/avatar", "/bizimg", "/multitask/coverimg", "/taskbar/coverimg", "/textstatus/thumb"
        );
        // Audio is searched from these fixed roots, not from the per-account folders used for
        // photos and videos.
        List<String> audioFolders = Arrays.asList("/Android/data/com.tencent.mm/", "/Tencent/MicroMsg/",
                "/Tencent/micromsg/", "/tencent/MicroMsg/");
        if (weixinPaths.size() > 0) {
            // Each cache path yields 17 photo folders and one video folder. Example: 2 cache paths
            // give 34 photo paths and 2 video paths, and no cache paths leave both lists empty.
            for (String weixinPath : weixinPaths) {
                Logger.logVerbose("weixin", weixinPath);
                for (String pathFolder : photoFolders) {
                    photoSubPaths.add(weixinPath + pathFolder);
                }
                videoSubPaths.add(weixinPath + "/video");
            }
        }
        // Document folders come from every entry of WECHAT_DIRS, whether or not any cache path was
        // found.
        for (String weixinPath: WeChatPaths.WECHAT_DIRS) {
            documentSubPaths.add(weixinPath + "/Download");
        }
        this.photoFiles = collectFileItems(photoSubPaths, imageExts);
        FileItem.sortFiles(this.photoFiles, 2);

        this.videoFiles = collectFileItems(videoSubPaths, videoExts);
        // Only video items are marked hidden, and this happens before sorting; the other three
        // lists stay as collected.
        for (FileItem fi: videoFiles) {
            fi.setHidden(true);
        }
        FileItem.sortFiles(this.videoFiles, 2);

        this.documentFiles = collectFileItems(documentSubPaths, null);
        FileItem.sortFiles(this.documentFiles, 2);

        this.audioFiles = collectFileItems(audioFolders, audioExts);
        FileItem.sortFiles(this.audioFiles, 2);

        addHeaderItem("");
        // The last argument is the section's item type: it comes back in onHandCleanItemClick and
        // equals the request code of the sub-screen that the section opens.
        addSelectableSection("微信图片清理", R.drawable.menu_weixin_photo_clean, this.photoFiles, 1);
        addSelectableSection("微信视频清理", R.drawable.menu_weixin_video_clean, this.videoFiles, 2);
        addSelectableSection("微信音频清理", R.drawable.menu_weixin_audio_clean, this.audioFiles, 4);
        addSelectableSection("微信文件清理", R.drawable.menu_weixin_document_clean, this.documentFiles
                , 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen changes nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // These four codes are the ones the open methods below pass to startActivityForResult.
        if ((requestCode == 1 || requestCode == 2 || requestCode == 4 || requestCode == 3)) {
            long deletedSize = getDeletedSizeExtra(data);
            // A zero or negative size skips both the counter refresh and the list redraw.
            if (deletedSize > 0) {
                refreshCounter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layoutResId = R.layout.activity_weixin_clean;
        this.titleResId = R.string.title_activity_weixin_clean;
        this.iconResId = R.drawable.ic_weixin_clean;
        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.setCloseListener(new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClose() {
                openCleanResult(adapter);
            }
        });
        rewardAd = new RewardVideoAdLoader(this);
        rewardAd.setCallback(new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onResult(boolean reward) {
                // A granted reward opens the clean result directly; a denied one requests the
                // interstitial, whose close listener above opens it instead, so both paths end in
                // openCleanResult.
                if (reward) {
                    openCleanResult(adapter);
                } else if (interstitialAd != null) {
                    interstitialAd.requestAd(true, 5000,
                            "last_reward_intersititial_ad_time");
                }
            }
        });
        // A static value that other code can read, set here before setupView() is called.
        CleanType.currentType = "Weixin";
        setupView();
    }

    public void openMusicClean() {
        AnalyticsUtils.reportEvent(this.context, "1089");
        Intent intent = new Intent(this, MusicCleanActivity.class);
        ScanResult result = new ScanResult();
        result.setRootPath("微信音频清理");
        result.setFiles(this.audioFiles);
        // As in the other open methods, the scan result goes through a static field on the target
        // activity, set before startActivityForResult, and the request code equals this section's
        // item type.
        MusicCleanActivity.pendingData = result;
        startActivityForResult(intent, 4);
    }

    public void openCommonFileClean() {
        AnalyticsUtils.reportEvent(this.context, "1013");
        Intent intent = new Intent(this, CommonFileCleanActivity.class);
        ScanResult result = new ScanResult();
        result.setRootPath("微信文件清理");
        result.setFiles(this.documentFiles);
        CommonFileCleanActivity.pendingResult = result;
        startActivityForResult(intent, 3);
    }

    public void openPhotoClean() {
        AnalyticsUtils.reportEvent(this.context, "1012");
        Intent intent = new Intent(this, PhotoCleanActivity.class);
        ScanResult result = new ScanResult();
        result.setRootPath("微信图片清理");
        result.setFiles(this.photoFiles);
        PhotoCleanActivity.pendingResult = result;
        startActivityForResult(intent, 1);
    }

    public void openVideoClean() {
        AnalyticsUtils.reportEvent(this.context, "1014");
        Intent intent = new Intent(this, VideoCleanActivity.class);
        ScanResult result = new ScanResult();
        result.setRootPath("微信视频清理");
        result.setFiles(this.videoFiles);
        VideoCleanActivity.pendingResult = result;
        startActivityForResult(intent, 2);
    }
}
