/*
 * Scans installed apps' caches and leftover APK files for a junk-clean screen, animates a
 * time-paced progress view while scanning, then shows the findings as a checkable expandable list
 * and hands the selection to HeadCleanResultActivity. onCreate wires the ad callbacks and calls
 * initViews, which builds the progress rows and then checks storage permission;
 * onPermissionsGranted starts ScanTask, whose background thread runs runScan while getScanElapsed
 * publishes progress back to updateProgress on the UI thread. When the task completes,
 * onScanFinished swaps the progress layout for the result list built by CleanExpandableAdapter.
 * The groups list, the byte totals and the check states on groups and children are shared by the
 * scan, the adapter and the clean flow. The clean button goes through cleanAll, which may pass
 * through a prompt dialog and a rewarded or interstitial ad before startClean.
 */
package com.oc.cleanup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.view.BezierWaveView;
import com.oc.cleanup.view.PromptDialog;
import com.oc.cleanup.widget.swipe.SwipeBackLayout;

import app.util.AnalyticsUtils;
import app.util.StorageUtils;
import app.util.MediaQuery;
import app.util.CacheUtils;
import app.util.DeviceUtils;

import swipeback.ActivityTransitionHelper;
import swipeback.SwipeBackHelper;

import app.interstitial.InterstitialAdManager;
import app.interstitial.RewardVideoAdLoader;

import app.cleaner.AppCacheEntry;
import app.cleaner.ScanResult;
import app.cleaner.FileItem;
import app.cleaner.AppBase;
import app.cleaner.AppEntry;

import adapter.ExpandableItemAdapter;
import adapter.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.settings.AdConfig;
import config.CleanType;

/**
 * The scan thread writes groups, cacheBytes and apkBytes while the UI thread reads the byte totals
 * for the progress counters; the result list itself is built only after the task has finished.
 */
public class HeadCleanActivity extends BaseActivity {


    /**
     * Created lazily by cleanAll and reused by both the reward prompt and the interstitial prompt;
     * cleanAll rewrites its message and buttons each time, and each of the three click listeners
     * dismisses it.
     */
    public PromptDialog promptDialog;
    /**
     * Group layouts, listed in the order of the group types 0 to 3 that getGroupType returns: a
     * category with children, the manual-clean header, a manual-clean item and the select-all row.
     */
    public static final int[] groupViewIds = new int[]{
            R.layout.list_item_group,
            R.layout.list_item_manual_header,
            R.layout.list_item_manual,
            R.layout.list_item_select_all
    };

    /**
     * Child layouts in the order of getChildType: 0 for cache entries and any other child, 1 for
     * AppEntry installers.
     */
    public static final int[] childViewIds = new int[]{
            R.layout.list_item_cache_child,
            R.layout.list_item_apk_child
    };
    public CleanExpandableAdapter expandableAdapter;
    public InterstitialAdManager interstitialAd;
    public RewardVideoAdLoader rewardAd;
    public SwipeBackHelper swipeBackHelper;
    public Activity hostActivity;


    /**
     * Filled by runScan on the scan thread: a select-all row first, then the cache group and the
     * installer group when their phases are enabled and succeed; read by the adapter,
     * getSelectedSize and collectSelectedApks.
     */
    public List<AppBase> groups = new ArrayList<>();

    public long lastScanTime = 0;
    public boolean scanDone = false;

    /**
     * Fixed duration of the whole progress animation: 2000 ms for the cache phase plus 3000 ms for
     * the installer phase, or 1000 ms if neither runs.
     */
    public int totalMillis = 0;// 总时间
    /**
     * Integer division of totalMillis by 100; with both phases 5000 / 100 = 50, so progress
     * reaches 40% after 2000 ms and 90% after 4500 ms.
     */
    public int millisPerPercent = 0;// 每1%的毫秒数

    public int layoutRes;
    public int titleRes;

    /**
     * Positive means the cache phase runs; the value is also the group's position in groups, after
     * the select-all row at 0, and minus one its row in processItems.
     */
    public int cacheIndex = 1;
    /**
     * Positive means the installer phase runs; initViews sets it to 0 for the "oppo" channel, and
     * apkIndex - 1 selects its row in processItems.
     */
    public int apkIndex = 2;


    @BindView(R.id.header)
    View header;
    @BindView(R.id.textCounter)
    TextView textCounter;//清理空间数字文本
    @BindView(R.id.sufix)
    TextView sufix;
    @BindView(R.id.clear_button)
    Button clearButton;
    @BindView(R.id.listview)
    ExpandableListView mListView;
    @BindView(R.id.info_text)
    TextView mInfoText;
    @BindView(R.id.pc_listview)
    ListView mProcessListView;
    @BindView(R.id.pc_bezier)
    BezierWaveView mProcessBezier;
    @BindView(R.id.bottom_lin)
    LinearLayout bottom_lin;
    @BindView(R.id.pc_textCounter)
    TextView mProgressTextCounter;//清理空间进度中的数字文本
    @BindView(R.id.pc_sufix)
    TextView mPcSufix;
    @BindView(R.id.tv_scantext)
    TextView tvScantext;
    @BindView(R.id.pc_size_all)
    RelativeLayout rlSize;

    public ScanTask scanTask = null;
    /**
     * Accumulated by runScan on the scan thread; their sum is what the counters show both during
     * and after the scan.
     */
    public long cacheBytes = 0, apkBytes = 0;
    public List<FileItem> apkInfos = new ArrayList<>();

    /**
     * Tag of the dots-animation messages, so onStop can test for and remove the pending one.
     */
    public int scanMessageWhat = 100;
    /**
     * True until the first progress update or onStop; while true the handler keeps rescheduling
     * itself and the scanning text stays visible.
     */
    public boolean isScanning = true;

    // 扫描中文字的省略号动画
    public Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // arg1 counts ticks and its remainder mod 4 picks zero to three dots, e.g. tick 6
            // gives two dots. While isScanning holds, a copy with arg1 + 1 is posted 100 ms later;
            // Message.obtain(message) keeps the what value, so removeMessages in onStop still
            // matches it.
            int arg1 = message.arg1;
            String text;
            if (arg1 % 4 == 0) {
                text = "扫描中";
            } else if (arg1 % 4 == 1) {
                text = "扫描中.";
            } else if (arg1 % 4 == 2) {
                text = "扫描中..";
            } else {
                text = "扫描中...";
            }
            tvScantext.setText(text);
            if (isScanning) {
                message.arg1++;
                Message next = Message.obtain(message);
                scanHandler.sendMessageDelayed(next, 100);
            }
        }
    };

    /**
     * Starts the scan once storage access is granted; the task is kept in scanTask so
     * getScanElapsed can publish through it and onStop can cancel it.
     */
    @Override
    public void onPermissionsGranted() {
        (scanTask = new ScanTask(this)).execute();
    }

    /**
     * Adds a type-0 category group, which bindGroup draws with icon, size and checkbox; it starts
     * checked, and the adapter constructor later recomputes that check from the children.
     */
    public void addCacheGroup(String label, int icon, long totalBytes, List<AppBase.AppItem> children) {
        AppBase g = new AppBase();
        g.setLabel(label);
        g.setChecked(true);
        g.setIcon(this.getResources().getDrawable(icon));
        g.setTotalBytes(totalBytes);
        g.setType(0);
        g.setItems(children);
        groups.add(g);
    }

    /**
     * Adds the type-3 select-all row; bindGroup does not draw its label, and runScan adds it first
     * so it sits at position 0.
     */
    public void addHintGroup(String label) {
        AppBase g = new AppBase();
        g.setType(3);
        g.setLabel(label);
        groups.add(g);
    }

    /**
     * Guards run in order: no adapter means the scan has not finished, then no groups, then
     * nothing checked (size 0); after those, fewer than two groups ends the call without a
     * message.
     */
    public void startClean(CleanExpandableAdapter adapter) {
        if (adapter == null) {
            showShortToast("请等待扫描完成");
            return;
        }

        if (adapter.getGroupCount() < 1) {
            showShortToast("没有需要清理的项目");
            return;
        }

        final long size = getSelectedSize();
        if (size < 1) {
            showShortToast("没有需要清理的项目");
            return;
        }

        // 获取所有子目录，传递给结果页面
        if (groups.size() < 2) {
            return;
        }

        // The result page gets the selection through static fields rather than the intent: the
        // title as root path, the checked files, and whether the cache group was checked.
        ScanResult scanResult = new ScanResult();
        scanResult.setRootPath(getString(titleRes));
        scanResult.setFiles(collectSelectedApks());

        HeadCleanResultActivity.pendingData = scanResult;
        // With cacheIndex 1 this is the group after the select-all row, which runScan makes the
        // cache group when its query succeeds.
        HeadCleanResultActivity.pendingFlag = cacheIndex > 0 ? groups.get(cacheIndex).isChecked() : false;

        // Opens the result page 100 ms later on a new main-thread Handler; size is captured now,
        // so later check changes do not alter the total passed on.
        new Handler().postDelayed(() -> {
            openResultPage(size);
        }, 100);
    }

    /**
     * Only checked children are collected. Cache entries with size <= 0 are dropped. Any
     * child that is neither an AppCacheEntry nor an AppEntry is ignored.
     */
    public final List<FileItem> collectSelectedApks() {
        // Walks the same groups and checks as getSelectedSize but turns each checked child into a
        // FileItem with path and size, covering cache entries as well as installers; groups
        // without children, like the select-all row, are skipped.
        List<FileItem> selectedApks = new ArrayList<>();
        for (AppBase group : groups) {
            List<AppBase.AppItem> children = group.getItems();
            if (children == null || children.size() <= 0) {
                continue;
            }
            for (AppBase.AppItem child : children) {
                if (!child.isChecked()) {
                    continue;
                }
                FileItem fileInfo = null;
                if (child instanceof AppCacheEntry) {
                    AppCacheEntry cacheItem = (AppCacheEntry) child;
                    if (cacheItem.getSize() <= 0) {
                        continue;
                    }
                    fileInfo = new FileItem();
                    fileInfo.setPath(cacheItem.getPath());
                    fileInfo.setSize(cacheItem.getSize());
                } else if (child instanceof AppEntry) {
                    AppEntry apkItem = (AppEntry) child;
                    fileInfo = new FileItem();
                    fileInfo.setPath(apkItem.getPath());
                    fileInfo.setSize(apkItem.getSize());
                }
                if (fileInfo != null) {
                    selectedApks.add(fileInfo);
                }
            }
        }
        return selectedApks;
    }

    private void openResultPage(long size) {
        // Finishes this activity before starting the result page, so going back from the result
        // page does not return to this list; the overridden finish also notifies swipeBackHelper.
        finish();
        Intent intent = new Intent(context, HeadCleanResultActivity.class);
        intent.putExtra("cleanResultTitle", getString(titleRes));
        // The extras carry the title, the clean type and the byte total computed in startClean;
        // the file list travels through HeadCleanResultActivity.pendingData.
        intent.putExtra("cleanResultType", CleanType.HEAD_CLEAN);
        intent.putExtra("cleanResultSizeToDel", size);
        startActivity(intent);
    }

    /**
     * 获取选中项的总大小
     */
    public long getSelectedSize() {
        // Sums sizes of checked AppCacheEntry and AppEntry children across every group, whether or
        // not the group itself is checked; e.g. two checked caches of 10 MB and 5 MB plus an
        // unchecked installer give 15 MB. Unlike collectSelectedApks it keeps entries of size 0 or
        // less.
        long size = 0;
        // 遍历所有项目
        for (AppBase group : groups) {
            List<AppBase.AppItem> children = group.getItems();
            if (children == null || children.size() <= 0) {
                continue;
            }
            for (AppBase.AppItem child : children) {
                if (!child.isChecked()) {
                    continue;
                }
                if (child instanceof AppCacheEntry) {
                    AppCacheEntry item = (AppCacheEntry) child;
                    size += item.getSize();

                } else if (child instanceof AppEntry) {
                    AppEntry item = (AppEntry) child;
                    size += item.getSize();
                }
            }
        }
        return size;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * Get total size
     */
    public long getTotalSize() {
        // Total found, not total selected: it drives the large counters, while getSelectedSize
        // drives the button text.
        return cacheBytes + apkBytes;
    }

    /**
     * 一键清理按钮，弹窗
     */
    @OnClick(R.id.clear_button)
    public void cleanAll() {
        // Reports the click, then picks one of three paths: rewarded mode asks before playing a
        // reward video; otherwise the clean starts at once unless confirmDisVideo is not 0 and
        // delayAdType is 2, in which case an agree prompt about the interstitial is shown.
        AnalyticsUtils.reportEvent(context, "1016");
        // 激励视频
        if (AdConfig.getInstance().isRewardFunction(1)) {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);
            }
            promptDialog.setMessage("观看视频后，可以使用一次本功能，是否观看?");
            promptDialog.setNegativeButton("不看", cancelListener);
            promptDialog.setPositiveButton("观看", watchAdListener);
            // Returns before show when the activity is finishing or the dialog is already up, so a
            // second tap does not show it twice; message and buttons have already been reset by
            // then.
            if (isFinishing() || promptDialog.isShowing()) {
                return;
            }
        } else {
            // 非激励模式
            // 如果插屏广告可关闭可跳过也不弹窗提示
            if (AdConfig.getInstance().getConfirmDisVideo() == 0 ||
                    AdConfig.getInstance().getDelayAdType() != 2) {
                startClean(expandableAdapter);
                return;
            } else {
                // 插屏不可关闭，弹窗提示
                if (promptDialog == null) {
                    promptDialog = new PromptDialog(this);
                }
                promptDialog.setMessage("该功能使用后会播放一段视频弹窗广告，是否同意？");
                promptDialog.setNegativeButton("不同意", cancelListener);
                promptDialog.setPositiveButton("同意", agreeListener);
                if (isFinishing() || promptDialog.isShowing()) {
                    return;
                }

            }
        }

        promptDialog.show();
    }

    /**
     * setContentView must precede ButterKnife.bind so the bound views exist, and processItems and
     * millisPerPercent must be ready before the scan starts, since updateProgress indexes the rows
     * and getScanElapsed divides by the rate.
     */
    public void initViews() {
        setContentView(layoutRes);
        ButterKnife.bind(this);
        // 设置标题
        setTitleRes(titleRes);
        // oppo 渠道不扫描无用安装包
        if ("oppo".equals(CleanApp.getInstance().getChannel())) {
            apkIndex = 0;
        }

        header.setVisibility(View.VISIBLE);// 显示头部
        bottom_lin.setVisibility(View.VISIBLE);// 显示清理按钮
        mInfoText.setVisibility(View.GONE);// 隐藏info文字
        mListView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置Activity常亮

        // processItems gets one row per enabled phase in cache-then-installer order, matching the
        // cacheIndex - 1 and apkIndex - 1 lookups in updateProgress; e.g. for the "oppo" channel
        // only the cache row exists and totalMillis is 2000, giving 20 ms per percent.
        totalMillis = 0;
        if (cacheIndex > 0) {
            ProcessItem cacheItem = new ProcessItem();
            cacheItem.setTitle("缓存垃圾");
            cacheItem.setIconRes(R.drawable.file_cache);
            processItems.add(cacheItem);
            totalMillis += 2000;
        }
        if (apkIndex > 0) {
            ProcessItem apkItem = new ProcessItem();
            apkItem.setTitle("无用安装包");
            apkItem.setIconRes(R.drawable.ft_apk);
            processItems.add(apkItem);
            totalMillis += 3000;
        }

        if (totalMillis == 0) {
            // Keeps millisPerPercent non-zero (1000 / 100 = 10) because getScanElapsed divides by
            // it.
            totalMillis = 1000;
        }
        millisPerPercent = totalMillis / 100;// 每1%要执行的毫秒值

        processAdapter = new ProcessAdapter(processItems, this, R.layout.list_item_process);
        mProcessListView.setAdapter(processAdapter);// 设置进度列表适配器
        mProcessBezier.startWave();//进度布局
        // Offset 0 leaves the wave hidden; updateProgress raises it to progress / 100.
        mProcessBezier.setHeightOffset(0f);//最开始，布局完全处于消失状态

        //设置轻量级滑动返回
        hostActivity = this;

        // Created here, after setContentView; getSwipeBackLayout, finish and onPostCreate all use
        // it, so they rely on initViews having run.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate(isSwipeEnabledAtStart());
        setSwipeGesture(isGestureEnabled());// 启用或禁用侧滑返回

        // Last step of setup; the scan itself is started by onPermissionsGranted.
        checkStoragePermission();
    }

    // 手势
    public boolean isSwipeEnabledAtStart() {
        // Both are hooks returning true; the first is handed to swipeBackHelper.onActivityCreate,
        // the second enables the swipe gesture on the layout.
        return true;
    }

    public boolean isGestureEnabled() {
        return true;
    }

    /**
     * Runs the platform finish first, then lets swipeBackHelper react; reached from openResultPage
     * and from onStop when the scan was cut short.
     */
    @Override
    public void finish() {
        super.finish();
        swipeBackHelper.onFinish();
    }

    /**
     * Called by the adapter with a manual-clean group's count when its detail button is tapped;
     * the body here is empty.
     */
    public void onItemClick(int count) {
    }

    /**
     * Runs on the UI thread before the scan starts, from ScanTask.onPreExecute.
     */
    public void showScanningState() {
        mInfoText.setVisibility(View.VISIBLE);
        mInfoText.setText("开始扫描...");
        lastScanTime = 0;
        scanDone = false;
    }

    /**
     * Marks the scan complete so onStop no longer finishes the activity, lets the screen turn off
     * again, builds the result list and swaps the progress block for the result blocks.
     */
    public void onScanFinished() {
        scanDone = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 消除屏幕常亮
        bindResultList();
        findViewById(R.id.layout_process).setVisibility(View.GONE);
        findViewById(R.id.block_middle).setVisibility(View.VISIBLE);
        findViewById(R.id.block_foot).setVisibility(View.VISIBLE);

    }

    public void onScanProgress(int progress) {
        updateProgress(progress);
    }

    public void bindResultList() {
        mInfoText.setText(R.string.scan_finished_tip);
        // The adapter constructor already recomputes group and select-all checks from the children
        // and refreshes totals; refreshTotals then runs once more here.
        expandableAdapter = new CleanExpandableAdapter(groups, this, groupViewIds, childViewIds);
        mListView.setAdapter(expandableAdapter);
        refreshTotals();
    }

    /**
     * 彩色液面，布局在填充/消失动画下的进度处理
     *
     * @param progress 扫描进度（0-100）
     */
    public final void updateProgress(int progress) {
        // 首次收到进度时，隐藏“扫描中”并显示大小
        if (isScanning) {
            // The first update ends the dots animation, because the handler sees isScanning false
            // and stops rescheduling, and the size counters replace the scanning text.
            isScanning = false;
            tvScantext.setVisibility(View.GONE);
            rlSize.setVisibility(View.VISIBLE);
        }
        // 扫描进度（实时更新数字和单位）
        mProcessBezier.setHeightOffset(progress * .01f);//彩色布局动画
        mProgressTextCounter.setText(StorageUtils.formatSizeNoUnit(getTotalSize()));//清理空间的数字
        mPcSufix.setText(StorageUtils.getSizeUnit(getTotalSize()));//清理空间的单位
        // Each row is marked done once, at 40% for the cache row (2000 of 5000 ms) and 90% for the
        // installer row, and the list redraws only on that change.
        if (progress >= 40 && cacheIndex > 0 && !processItems.get(cacheIndex - 1).isDone()) {
            processItems.get(cacheIndex - 1).setDone(true);
            processAdapter.notifyDataSetChanged();
        }
        if (progress >= 90 && apkIndex > 0 && !processItems.get(apkIndex - 1).isDone()) {
            processItems.get(apkIndex - 1).setDone(true);
            processAdapter.notifyDataSetChanged();
        }
    }

    public void refreshTotals() {
        // The large counter shows all bytes found; the button shows the action text followed by
        // the checked total with one decimal, or the bare action text when nothing is checked.
        final long totalSize = getTotalSize();//修改清理的空间数字
        textCounter.setText(StorageUtils.formatSizeNoUnit(totalSize));
        sufix.setText(StorageUtils.getSizeUnit(totalSize));
        long size = getSelectedSize();//按钮文字
        String content = StorageUtils.formatSizeOneDecimal(size);
        String sChoose = getString(R.string.action_clean);
        if (size > 0) {
            sChoose += (" " + content);
        }
        clearButton.setText(sChoose);
    }

    public void setSwipeGesture(boolean toGesture) {
        getSwipeBackLayout().setEnableGesture(toGesture);
    }

    /**
     * Shared by both prompts: cancels the clean with a toast.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showShortToast("操作已取消");
            promptDialog.dismiss();
        }
    };

    /**
     * Requests the reward video with 4000 and a preference key; the outcome comes back through the
     * RewardCallback set in onCreate.
     */
    public View.OnClickListener watchAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rewardAd != null) {
                rewardAd.requestAd(true, 4000, "last_reward_ad_time");
            }
            promptDialog.dismiss();
        }
    };

    /**
     * Agreeing to the interstitial notice starts the clean directly.
     */
    public View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startClean(expandableAdapter);
            promptDialog.dismiss();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews, which inflates layoutRes and sets the title from titleRes.
        layoutRes = R.layout.activity_junk_clean;
        titleRes = R.string.title_junk_clean;

        // 插屏广告
        interstitialAd = new InterstitialAdManager(this);
        // Closing the interstitial also leads to startClean, so both ad paths end in the same
        // clean flow.
        interstitialAd.setCloseListener(new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClose() {
                startClean(expandableAdapter);
            }
        });

        rewardAd = new RewardVideoAdLoader(this);
        rewardAd.setCallback(new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onResult(boolean result) {
                // A granted reward cleans at once; otherwise an interstitial is requested with
                // 5000 and its own key, and its close listener then starts the clean.
                if (result) {
                    startClean(expandableAdapter);
                } else if (interstitialAd != null) {
                    interstitialAd.requestAd(true, 5000, "last_reward_intersititial_ad_time");
                }
            }
        });

        initViews();
    }

    /**
     * 设置页面的进入动画完成
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // When the swipe gesture is on and the layout is not asked to stay translucent, the window
        // is made opaque once the enter animation ends, and the layout's translucent flag is
        // updated to match.
        if (getSwipeBackLayout().gestureEnabled) {
            if (!getSwipeBackLayout().keepTranslucent) {
                ActivityTransitionHelper.convertFromTranslucent(hostActivity);
                getSwipeBackLayout().translucent = false;
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwards onPostCreate to the helper that initViews created during onCreate.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping drops keep-screen-on and ends the dots animation. A running scan is cancelled
        // with interruption, which ends runScan's wait loops; scanTask is cleared so
        // getScanElapsed stops publishing, and if the scan had not finished the activity is closed
        // rather than left with a half-built list.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 消除屏幕常亮
        if (scanHandler.hasMessages(scanMessageWhat)) {
            isScanning = false;
            scanHandler.removeMessages(scanMessageWhat);
        }
        if (scanTask != null) {
            if (!scanTask.isCancelled()) {
                scanTask.cancel(true);// 终止扫描
            }
            scanTask = null;
            if (!scanDone) {
                finish();
            }
        }
    }

    /**
     * This runs on the AsyncTask's background thread. The 1 ms sleep loops keep each phase running
     * for at least its fixed duration, however fast the real query returns, so the progress
     * animation can finish; a cancelled (interrupted) scan stops waiting.
     */
    public void runScan() {
        // Resets the clock so the next getScanElapsed call starts it at 0 ms; progress is
        // time-based and advances only when getScanElapsed is called, mostly from the wait loops
        // below.
        scanStartMillis = 0;
        lastProgress = 0;

        // 刷新搜索
        sendScanTextMessage();

        // 开始扫描
        getScanElapsed();

        int scanMillis = 0;// 扫描总耗时

        // The select-all row goes first so the cache group lands at position 1, matching
        // cacheIndex, when the cache phase succeeds.
        addHintGroup("");
        // 扫描应用缓存
        if (cacheIndex > 0) {
            try {
                List<AppBase.AppItem> children = new ArrayList<>();
                // Only entries with a positive size are kept and counted; an exception from the
                // query skips the group entirely, but the phase still waits out its 2000 ms.
                List<AppCacheEntry> childInfos = CacheUtils.getInstalledAppCaches(context);
                for (AppCacheEntry info : childInfos) {
                    long size = info.getSize();
                    if (size > 0) {
                        cacheBytes += size;
                        children.add(info);
                    }
                }
                addCacheGroup("缓存垃圾", R.drawable.file_cache, cacheBytes, children);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the query already took longer than 2000 ms the loop exits at once and the next
            // published progress jumps, e.g. from 0 straight to 60 after 3000 ms.
            while (getScanElapsed() < 2000 && !Thread.currentThread().isInterrupted()) {
                sleepMillis(1);
            }
            scanMillis = 2000;
        }
        // 扫描无用安装包
        if (apkIndex > 0) {
            // scanMillis is cumulative, so this phase waits until 5000 ms after the start, not
            // 3000 ms after its own start; without the cache phase it waits until 3000 ms.
            scanMillis += 3000;
            // Passes 2 to MediaQuery.queryApks; each result is counted in apkBytes and wrapped as
            // an AppEntry from its fields, with the install state looked up from the item's
            // getExtension value.
            apkInfos = MediaQuery.queryApks(context, 2);
            List<AppBase.AppItem> children = new ArrayList<>();
            for (FileItem fileInfo : apkInfos) {
                apkBytes += fileInfo.getSize();
                // 查询软件是否安装
                boolean isInstalled = DeviceUtils.isPackageInstalled(this, fileInfo.getExtension());
                children.add(new AppEntry(fileInfo.getMimeType(), fileInfo.getThumbnail(), fileInfo.getPath(), fileInfo.getSize(), isInstalled, fileInfo.getCategory()));
            }
            addCacheGroup("无用安装包", R.drawable.ft_apk, apkBytes, children);
            while (getScanElapsed() < scanMillis && !Thread.currentThread().isInterrupted()) {
                sleepMillis(1);
            }

        }
        // 没有扫描任何项目时，至少等待1秒
        if (scanMillis == 0) {
            while (getScanElapsed() < 1000 && !Thread.currentThread().isInterrupted()) {
                sleepMillis(1);
            }
        }
    }

    public final void sendScanTextMessage() {
        // Starts the dots animation at zero dots; the handler then reposts itself every 100 ms.
        Message msg = Message.obtain();
        msg.what = scanMessageWhat;
        msg.arg1 = 0;
        scanHandler.sendMessage(msg);
    }

    public final void sleepMillis(int millis) {
        // One millisecond per call keeps the wait loops polling getScanElapsed far more often than
        // one percent step, which is 50 ms with both phases.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Kept for runScan's wait loops, which end when the scan is cancelled.
            Thread.currentThread().interrupt();
        }
    }



    //==============================================================================================
    //                                    后台扫描功能
    //==============================================================================================

    public long scanStartMillis = 0;
    /**
     * Highest percentage published so far; getScanElapsed publishes only values above it and at
     * most 100, so each percentage goes out once.
     */
    public long lastProgress = 0;// 记录上次进度(从1%-100%)

    /**
     * 获取当前启动到当前已经有多久了
     */
    public final long getScanElapsed() {
        // The first call after a reset starts the clock and returns 0; later calls return elapsed
        // ms and publish elapsed / millisPerPercent when it grew. E.g. at 50 ms per percent, 1234
        // ms gives 24, published once however often it is polled; past 5000 ms values above 100
        // are not published.
        if (scanStartMillis == 0) {
            scanStartMillis = System.currentTimeMillis();
            lastProgress = 0;
            return 0;
        }
        long elapsed = System.currentTimeMillis() - scanStartMillis;
        int progress = (int) (elapsed / millisPerPercent);
        if (progress > lastProgress && progress <= 100) {
            lastProgress = progress;
            // Read once into a local because onStop may set scanTask to null on the UI thread;
            // with no task the progress value is dropped.
            ScanTask task = scanTask;
            if (task != null) {
                task.publishScanProgress(progress);
            }
        }
        return elapsed;
    }

    public List<ProcessItem> processItems = new ArrayList<>();
    public ProcessAdapter processAdapter;

    /**
     * 扫描清理进度界面的条目
     */
    public class ProcessItem {
        // 标题
        public String title;
        // 图标资源
        public int iconRes;
        // 是否完成
        public boolean done = false;//默认未完成

        /**
         * Plain row model; done is set by updateProgress and read by ProcessAdapter.getView.
         */
        public boolean isDone() {
            return done;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    // 扫描清理进度界面的原生布局
    public class ProcessAdapter extends BaseAdapter {

        /**
         * Holds the activity's processItems list itself, so setDone followed by
         * notifyDataSetChanged is enough to redraw.
         */
        public List<ProcessItem> items;
        public Context context;
        public int layoutId;

        public ProcessAdapter(List<ProcessItem> items, Context context, int layoutId) {
            this.items = items;
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ProcessViewHolder viewHolder = null;
            if (view == null) {
                // The rotate animation is loaded and attached only when a row view is inflated;
                // recycled views keep theirs.
                view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
                viewHolder = new ProcessViewHolder();
                viewHolder.iconView = view.findViewById(R.id.cache_image);
                viewHolder.titleView = view.findViewById(R.id.ff_name);
                viewHolder.loadingView = view.findViewById(R.id.choose_item_loading);
                Animation animation = AnimationUtils.loadAnimation(HeadCleanActivity.this.context, R.anim.rotate);
                LinearInterpolator interpolator = new LinearInterpolator();
                animation.setInterpolator(interpolator);
                viewHolder.loadingView.setAnimation(animation);
                viewHolder.checkView = view.findViewById(R.id.choose_item_done);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ProcessViewHolder) view.getTag();
            }
            // Title and icon are read from processItems while done is read from items; here both
            // refer to the same list.
            viewHolder.titleView.setText(processItems.get(i).getTitle());
            viewHolder.iconView.setImageResource(processItems.get(i).getIconRes());
            // Done rows show the check and hide the spinner, pending rows the reverse; both are
            // set because views are recycled.
            if (items.get(i).isDone()) {
                viewHolder.loadingView.setVisibility(View.GONE);
                viewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.loadingView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Cached child views of one progress row, stored as the row view's tag.
     */
    public class ProcessViewHolder {
        public ImageView iconView, checkView, loadingView;
        public TextView titleView;
    }

    /**
     * Static with a weak reference, so a pending task does not keep a closed activity alive; each
     * callback checks the activity is still alive before touching it, and doInBackground returns
     * null in both branches.
     */
    public static class ScanTask extends AsyncTask<Object, Integer, Integer> {

        public final WeakReference<HeadCleanActivity> activityRef;

        public ScanTask(HeadCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Integer doInBackground(Object... objects) {
            HeadCleanActivity activity = activityRef.get();
            // If the activity is gone no scan runs, and onPostExecute repeats the alive check.
            if (!BaseActivity.isActivityAlive(activity)) {
                return null;
            }

            // 搜索函数
            activity.runScan();
            return null;
        }

        /**
         * Exposes the protected publishProgress so getScanElapsed can call it from the scan
         * thread; AsyncTask delivers each value to onProgressUpdate on the UI thread.
         */
        public void publishScanProgress(int progress) {
            publishProgress(progress);
        }

        @Override
        public void onPostExecute(Integer integer) {
            // AsyncTask skips onPostExecute for a cancelled task, so after onStop's cancel the
            // result list is not built.
            HeadCleanActivity activity = activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }

            activity.onScanFinished();//隐藏动画
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            HeadCleanActivity activity = activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }
            // Forwards the percentage through onScanProgress to updateProgress.
            activity.onScanProgress(values[0]);
        }

        @Override
        public void onPreExecute() {
            HeadCleanActivity activity = activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }
            activity.showScanningState();//show动画
        }

    }


    /**
     * 扫描清理结果界面的分组适配器
     */
    public class CleanExpandableAdapter extends ExpandableItemAdapter<AppBase> {

        /**
         * Cast of the context passed in, so the adapter must be created with a HeadCleanActivity;
         * it calls back for refreshTotals and onItemClick.
         */
        public HeadCleanActivity activity;

        public CleanExpandableAdapter(List<AppBase> groups, Context context, int[] groupViewIds, int[] childViewIds) {
            super(groups, context, groupViewIds, childViewIds);
            activity = (HeadCleanActivity) context;
            // Makes each category's check follow its children before the first draw, since
            // addCacheGroup creates groups checked whatever the children's states.
            updateGroupStates();// 更新选择状态
        }

        /**
         * 复选框选中Child
         */
        private void toggleChild(int groupIndex, AppBase.AppItem info, ViewHolder holder, View view) {
            // Locked groups ignore taps. The icon is swapped immediately, then updateGroupStates
            // recomputes the group and select-all checks from the children and refreshes totals
            // before the list redraws.
            final AppBase group = getGroup(groupIndex);
            if (group.isLocked()) {
                return;
            }

            boolean toCheck;
            if (info.isChecked()) {
                toCheck = false;
                holder.setImageResource(R.id.choose_item_select, R.drawable.choose_image_no_min);
            } else {
                toCheck = true;
                holder.setImageResource(R.id.choose_item_select, R.drawable.choose_image_yes);
            }

            info.setChecked(toCheck);
            updateGroupStates();
            notifyDataSetChanged();
        }

        /**
         * select 多选空
         */
        private void toggleGroup(AppBase group, ViewHolder holder, View view) {
            // The reverse direction of toggleChild: the group's new state is pushed to all its
            // children by updateChildStates, which also updates select-all and totals.
            if (group.isLocked()) {
                return;
            }
            boolean toCheck;
            if (group.isChecked()) {
                toCheck = false;
                holder.setImageResource(R.id.choose_item_select, R.drawable.choose_image_no_min);
            } else {
                toCheck = true;
                holder.setImageResource(R.id.choose_item_select, R.drawable.choose_image_yes);
            }
            group.setChecked(toCheck);
            updateChildStates();// 更新state状态
            notifyDataSetChanged();
        }

        private void onGroupDetailClick(AppBase group, View view) {

            // Groups with a count of 0 do nothing on tap.
            if (group.getCount() > 0) {
                activity.onItemClick(group.getCount());
            }
        }

        /**
         * 全选/取消全选
         */
        private void toggleCategory(AppBase group, ViewHolder holder, View v) {
            // Select-all has no lock check; it sets every type-0 group, then updateChildStates
            // copies each group state into its children, so refreshTotals runs twice, once inside
            // updateChildStates and once here.
            boolean toCheck;
            if (group.isChecked()) {
                toCheck = false;
                holder.setImageResource(R.id.action_select_all, R.drawable.choose_image_no_min);
            } else {
                toCheck = true;
                holder.setImageResource(R.id.action_select_all, R.drawable.choose_image_yes);
            }

            group.setChecked(toCheck);
            for (AppBase g : data) {
                if (g.getType() != 0) {
                    continue;
                }
                g.setChecked(toCheck);
            }

            updateChildStates();// 更新child的选择状态
            activity.refreshTotals();
            notifyDataSetChanged();
        }

        /**
         * 绑定清理结果Child布局
         */
        @Override
        public void bindChild(ViewHolder holder, List<AppBase> groups, final int groupIndex, final int childIndex, boolean isLastChild) {
            // The icon falls back to a type-specific drawable when the item has none; installers
            // also show installed state and version.
            final AppBase.AppItem item = getChild(groupIndex, childIndex);
            if (item.getIcon() != null) {
                holder.setImageDrawable(R.id.cache_image, item.getIcon());
            } else if (item instanceof AppCacheEntry) {
                holder.setImageResource(R.id.cache_image, R.drawable.clean_apk);
            } else if (item instanceof AppEntry) {
                holder.setImageResource(R.id.cache_image, R.drawable.useless_apk);
            }
            holder.setText(R.id.ff_name, item.getLabel());

            if (item instanceof AppCacheEntry) {
                AppCacheEntry childInfo = (AppCacheEntry) item;
                holder.setText(R.id.cache_size, StorageUtils.formatSize(childInfo.getSize()));

            } else if (item instanceof AppEntry) {
                AppEntry appEntry = (AppEntry) item;
                holder.setText(R.id.cache_size, StorageUtils.formatSize(appEntry.getSize()));
                holder.setText(R.id.one_item_str, appEntry.isInstalled() ? "[已安装]" : "[未安装]");
                holder.setText(R.id.txt_two, "版本号： " + appEntry.getVersion());
            }
            if (item.isChecked()) {
                holder.setImageResource(R.id.choose_item_select, R.drawable.choose_image_yes);
            } else {
                holder.setImageResource(R.id.choose_item_select, R.drawable.choose_image_no_min);
            }
            // The last child of a group closes the card: rounded bottom background, taller row,
            // side and bottom padding and no divider; other children use the side-only background
            // with no padding. Both branches set every property because row views are recycled.
            if (childIndex == getChildrenCount(groupIndex) - 1) {
                holder.getView(R.id.v_bottom_line).setVisibility(View.GONE);
                holder.getView(R.id.linespecial).setBackgroundResource(R.drawable.card_background_lrb);
                holder.getView(R.id.linespecial).getLayoutParams().height = (int) getResources().getDimension(R.dimen.head_child_last_height);
                holder.getView(R.id.linespecial).setPadding((int) getResources().getDimension(R.dimen.head_child_padding), 0, (int) getResources().getDimension(R.dimen.head_child_padding), (int) getResources().getDimension(androidx.appcompat.R.dimen.abc_switch_padding));
            } else {
                holder.getView(R.id.v_bottom_line).setVisibility(View.VISIBLE);
                holder.getView(R.id.linespecial).setBackgroundResource(R.drawable.card_background_lr);
                holder.getView(R.id.linespecial).getLayoutParams().height = (int) getResources().getDimension(R.dimen.head_child_height);
                holder.getView(R.id.linespecial).setPadding(0, 0, 0, 0);
            }

            // The listener captures this row's item and group position; rebinding a recycled view
            // replaces it.
            holder.getView(R.id.choose_item_select).setOnClickListener(view -> {
                toggleChild(groupIndex, item, holder, view);
            });
        }

        /**
         * 绑定清理结果Group布局
         */
        @Override
        public void bindGroup(ViewHolder holder, List<AppBase> groups, final int groupIndex, boolean isExpanded) {
            // Each group type fills a different layout: 0 a category with icon, size, checkbox and
            // expand arrow; 1 a header summing all type-2 groups, e.g. two of 100 MB and 50 MB
            // give about 150 MB; 2 a manual item with a detail button; 3 the select-all checkbox.
            final AppBase group = getGroup(groupIndex);
            int type = group.getType();
            if (type == 0) {
                holder.setImageDrawable(R.id.cache_image, group.getIcon());
                holder.setText(R.id.ff_name, group.getLabel());
                holder.setText(R.id.cache_size, StorageUtils.formatSize(group.getTotalBytes()));
                holder.setImageResource(R.id.choose_item_select, group.isChecked() ? R.drawable.choose_image_yes : R.drawable.choose_image_no_min);
                holder.getView(R.id.iv_group_indicator).setSelected(isExpanded);//右边的向下箭头
                // 复选控件
                holder.getView(R.id.choose_item_select).setOnClickListener(view -> {
                    toggleGroup(group, holder, view);
                });
            } else if (group.getType() == 1) {
                long total = 0;
                for (AppBase item : data) {
                    if (item.getType() != 2) {
                        continue;
                    }
                    total += item.getTotalBytes();
                }
                holder.setText(R.id.desc, "约 " + StorageUtils.formatSize(total) + "  可手动清理");
            } else if (group.getType() == 2) {
                holder.setImageDrawable(R.id.img, group.getIcon());
                holder.setText(R.id.text, group.getLabel());
                holder.setText(R.id.hand_item_size, StorageUtils.formatSize(group.getTotalBytes()));
                View detailView = holder.getView(R.id.detailBtn);
                if (detailView != null) {
                    detailView.setOnClickListener((view) -> onGroupDetailClick(group, view));
                }
            } else if (group.getType() == 3) {
                holder.setImageResource(R.id.action_select_all, group.isChecked() ? R.drawable.choose_image_yes : R.drawable.choose_image_no_min);
                holder.getView(R.id.action_select_all).setOnClickListener(view -> {
                    toggleCategory(group, holder, view);
                });
            }
        }

        @Override
        public AppBase.AppItem getChild(int gPosition, int cPosition) {
            // Out-of-range positions return null instead of throwing; getChildType then yields 0
            // for null, since instanceof is false for null.
            if (gPosition >= data.size()) {
                return null;
            }
            if (cPosition >= data.get(gPosition).getItems().size()) {
                return null;
            }

            return data.get(gPosition).getItems().get(cPosition);
        }

        @Override
        public long getChildId(int gPosition, int cPosition) {
            // Numbers rows across the whole list, one id per group plus its children, so ids stay
            // distinct; e.g. groups of 3 and 5 children before group 2 give 4 + 6 = 10, and its
            // first child gets 11.
            long total = 0;
            for (int i = 0; i < gPosition; i++) {
                total++;
                total += data.get(i).getItems().size();
            }
            return total + cPosition + 1;
        }

        /**
         * 获取"清理结果界面"的子类视图（无用安装包）
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            if (getChild(groupPosition, childPosition) instanceof AppEntry) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getChildrenCount(int gPosition) {
            return data.get(gPosition).getItems().size();
        }

        /**
         * 获取"清理结果界面"的分组视图类型
         */
        @Override
        public int getGroupType(int groupPosition) {
            // Types 0 to 3 map to themselves and any other value falls back to the category
            // layout.
            AppBase group = getGroup(groupPosition);

            if (group.getType() == 0) {
                return 0;
            } else if (group.getType() == 1) {
                return 1;
            } else if (group.getType() == 2) {
                return 2;
            } else if (group.getType() == 3) {
                return 3;
            }
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 更新选择项状态
         */
        public final void updateGroupStates() {
            // 遍历，更新组的选择状态
            // 子项全选时组选中，反之不选中
            int checkCount = 0;//当前勾选数量（√）
            // A category counts as checked only when every child is checked; e.g. 2 of 3 checked
            // leaves it unchecked, and one with no children counts as checked since 0 equals 0.
            // Select-all is then checked only when every category is, which also holds when there
            // are none.
            int totalCount = 0;//总共列表数
            for (int i = 0; i < data.size(); i++) {
                AppBase g = data.get(i);
                if (g.getType() == 0) {
                    int childCount = getChildrenCount(i);
                    int childCheckCount = 0;
                    if (childCount > 0) {
                        for (AppBase.AppItem c : g.getItems()) {
                            if (c.isChecked()) {
                                childCheckCount++;
                            }
                        }
                    }

                    boolean allChecked = childCount == childCheckCount;
                    g.setChecked(allChecked);

                    totalCount++;
                    if (g.isChecked()) {
                        checkCount++;
                    }
                }
            }
            for (AppBase g : data) {
                if (g.getType() != 3) {
                    continue;
                }
                g.setChecked(totalCount == checkCount);
            }

            activity.refreshTotals();
        }

        /**
         * 更新childBox状态
         */
        public final void updateChildStates() {
            // 遍历，根据组的选择状态更新子项
            int checkCount = 0;
            // Copies each category's check into all its children, then recomputes select-all the
            // same way as updateGroupStates and refreshes the totals.
            int totalCount = 0;
            for (int i = 0; i < data.size(); i++) {
                AppBase g = data.get(i);
                if (g.getType() == 0) {
                    totalCount++;
                    boolean isChecked = g.isChecked();
                    if (isChecked) {
                        checkCount++;
                    }

                    int count = getChildrenCount(i);// 获取child的个数
                    if (count > 0) {
                        for (AppBase.AppItem c : g.getItems()) {
                            c.setChecked(isChecked);// 根据父类状态设置child的选择状态
                        }
                    }
                }
            }

            for (AppBase g : data) {
                if (g.getType() != 3) {
                    continue;
                }
                g.setChecked(totalCount == checkCount);
            }

            activity.refreshTotals();//刷新（计算）“清理空间”数字变动的文本
        }

    }
}
