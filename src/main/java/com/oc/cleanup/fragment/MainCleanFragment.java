/*
 * Home cleaning screen: two arc gauges count up to the memory and storage usage, and buttons open
 * separate cleaning screens or run a speed-up. Memory usage lives in static fields shared across
 * instances and persisted via PrefsFacade, so refreshMemoryInfo only measures again after the
 * clean interval and runSpeedUp lowers the stored figure. Speed-up may be gated behind a prompt
 * dialog, a reward video or an interstitial, whose callbacks all end in runSpeedUp, which opens
 * the result screen. The static instance is set in onCreateView so other code can reach the
 * fragment.
 */
package com.oc.cleanup.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.HeadCleanActivity;
import com.oc.cleanup.activity.QQCleanActivity;
import com.oc.cleanup.activity.ShortVideoCleanActivity;
import com.oc.cleanup.activity.SpeedupResultActivity;
import com.oc.cleanup.activity.WeixinCleanActivity;
import com.oc.cleanup.view.PromptDialog;
import com.oc.cleanup.widget.circleprogress.ArcProgress;

import org.greenrobot.eventbus.EventBus;

import app.util.AnalyticsUtils;
import app.util.MemoryUtils;
import app.util.PrefsFacade;
import app.util.StorageUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.interstitial.InterstitialAdManager;
import app.interstitial.RewardVideoAdLoader;

import model.CleanEvent;
import app.cleaner.TrafficCounts;

import app.settings.AdConfig;
import config.CleanType;
import config.DeviceChannel;

public class MainCleanFragment extends BaseFragment {
    @BindView(R.id.capacity)
    TextView capacity;
    @BindView(R.id.arc_process)
    ArcProgress arcProcess;
    @BindView(R.id.arc_store)
    ArcProgress arcStore;
    @BindView(R.id.tv_speedup_prompt)
    TextView tvSpeedupPrompt;
    public Timer progressTimer;
    public Timer storeTimer;
    public RewardVideoAdLoader rewardVideoAd;
    public InterstitialAdManager interstitialAd;
    /**
     * Last fragment that created its view; it stays set after that fragment is gone.
     */
    public static MainCleanFragment instance;
    public PromptDialog promptDialog;

    /**
     * True when the stored memory reading is older than the clean interval; runSpeedUp only
     * computes an amount to clean while it is true.
     */
    public static boolean memoryCleanDue;
    /**
     * Time in ms of the last reading or speed-up; it is written to preferences under "mem_time"
     * only by runSpeedUp.
     */
    public static long lastMemoryCleanTime;
    /**
     * Used memory as a percentage from 0 to 100; the memory gauge's target and the basis of the
     * speed-up amount.
     */
    public static float memoryPercent;
    /**
     * Set by runSpeedUp so the next refresh shows the lowered figure instead of measuring again.
     */
    public static boolean justCleaned;
    /**
     * Set by SplashExActivity for a start from the "手机加速" desktop shortcut; the next resume
     * runs the speed-up once.
     */
    public static boolean shortcutSpeedUp;

    public Random random = new Random();

    public static MainCleanFragment getInstance() {
        return instance;
    }

    @OnClick(R.id.clean_head)
    public void headClean() {
        // Each entry button reports its own event id, posts the optional ad event, then opens its
        // screen.
        AnalyticsUtils.reportEvent(context, "1015");
        postCleanEvent();
        Intent intent = new Intent(getContext(), HeadCleanActivity.class);
        startActivity(intent);
    }

    /**
     * Settles the memory figure, then starts two timers that raise each gauge by 1 every 20 ms
     * after a 50 ms delay until it reaches the integer part of its percentage; at 73.6% the memory
     * gauge stops at 73 after about 1.5 s. Storage totals and their percentage are read fresh on
     * every call.
     */
    @SuppressLint("SetTextI18n")
    public void refreshMemoryInfo() {
        // A refresh while the gauges still count up stops the running timers before replacing them.
        if (progressTimer != null) progressTimer.cancel();
        if (storeTimer != null) storeTimer.cancel();
        progressTimer = new Timer();
        storeTimer = new Timer();
        final long totalMemory = MemoryUtils.getTotalMemory();
        final long cleanInterval = DeviceChannel.getInstance().getCleanInterval();
        // When DeviceChannel reports init state 0 the statics are reloaded from preferences,
        // overwriting the values held in memory.
        if (DeviceChannel.getInstance().getInitState() == 0) {
            lastMemoryCleanTime = PrefsFacade.getLong("mem_time", 0);
            memoryPercent = PrefsFacade.getFloat("mem_per", 0);
        }
        // justCleaned is consumed once, so only the first refresh after a speed-up skips
        // measuring.
        if (justCleaned) {
            justCleaned = false;
        } else {
            // Example: with an interval of 60000 ms and a last clean 90000 ms ago, a new reading
            // is due.
            memoryCleanDue = System.currentTimeMillis() - lastMemoryCleanTime > cleanInterval;
            if (memoryCleanDue) {
                long availableMemory = MemoryUtils.getAvailableMemory(context);
                // Used share of total memory: 4000 total with 1000 free gives 75.0. Only the
                // percentage is saved here; the time reaches preferences only in runSpeedUp.
                memoryPercent = ((float) (totalMemory - availableMemory)) / totalMemory * 100;
                lastMemoryCleanTime = System.currentTimeMillis();
                PrefsFacade.setFloat("mem_per", memoryPercent);
            }
        }
        // Each refresh restarts the gauge from zero.
        arcProcess.setProgress(0);
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    progressTimer.cancel();
                    return;
                }
                // Timer tasks run off the UI thread, so view updates are posted to it. Once the
                // fragment has left its activity the timer stops instead.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The static percentage is read on each tick, so a speed-up during the
                        // animation changes where the gauge stops.
                        if (arcProcess.getProgress() >= (int) memoryPercent) {
                            progressTimer.cancel();
                        } else {
                            arcProcess.setProgress(arcProcess.getProgress() + 1);
                        }
                    }
                });
            }
        }, 50, 20);
        // The prompt shows the truncated percentage, the same value the gauge stops at.
        int memoryUsage = (int) memoryPercent;
        // With first-show-only set the prompt shows until it is acknowledged once; otherwise it
        // shows again each time canShowMemory's interval has passed.
        if (AdConfig.getInstance().isMemoryOnlyFirstShow() ? !PrefsFacade.hasKey("first_show_memory") : AdConfig.getInstance().canShowMemory()) {
            tvSpeedupPrompt.setVisibility(View.VISIBLE);
            tvSpeedupPrompt.setText("内存占用" + memoryUsage + "%");
        } else {
            tvSpeedupPrompt.setText("");
            tvSpeedupPrompt.setVisibility(View.GONE);
        }
        TrafficCounts externalStorage = StorageUtils.getExternalStorageInfo();
        TrafficCounts internalStorage = StorageUtils.getInternalStorageInfo();
        double storePercent;
        long availableStorage, storageTotal;
        // External and internal storage are summed when an external volume is reported; otherwise
        // only internal counts. Example: 64 GB total with 16 GB free gives 48 GB used and a gauge
        // target of 75.
        if (externalStorage != null) {
            availableStorage = externalStorage.available + internalStorage.available;
            storageTotal = externalStorage.total + internalStorage.total;
            long usedStorage = storageTotal - availableStorage;
            storePercent = ((double) usedStorage) / storageTotal * 100;
            capacity.setText(StorageUtils.formatSize(usedStorage) + "/" + StorageUtils.formatSize(storageTotal));
        } else {
            availableStorage = internalStorage.available;
            storageTotal = internalStorage.total;
            long usedStorage = storageTotal - availableStorage;
            storePercent = ((double) usedStorage) / storageTotal * 100;
            capacity.setText(StorageUtils.formatSize(usedStorage) + "/" + StorageUtils.formatSize(storageTotal));
        }
        arcStore.setProgress(0);
        storeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    storeTimer.cancel();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int progress = arcStore.getProgress();
                        if (progress >= (int) storePercent) {
                            storeTimer.cancel();
                        } else {
                            arcStore.setProgress(arcStore.getProgress() + 1);
                        }
                    }
                });
            }
        }, 50, 20);
    }

    /**
     * Posts a CleanEvent only when the ad config asks for a video before opening and an ad place
     * is set; every entry button and runSpeedUp call it before opening their screen.
     */
    public final void postCleanEvent() {
        if (AdConfig.getInstance().isLoadVideoBeforeOpen() && AdConfig.getInstance().getDisplayAdPlace() != 0) {
            EventBus.getDefault().post(new CleanEvent(AdConfig.getInstance().getDelayAdType(), true, false));
        }
    }

    @OnClick(R.id.clean_qq)
    public void qqClean() {
        AnalyticsUtils.reportEvent(context, "1001");
        postCleanEvent();
        Intent intent = new Intent(getContext(), QQCleanActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.clean_short_video)
    public void shortVideoClean() {
        AnalyticsUtils.reportEvent(context, "1022");
        postCleanEvent();
        Intent intent = new Intent(getContext(), ShortVideoCleanActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.clean_weixin)
    public void weixinClean() {
        AnalyticsUtils.reportEvent(context, "1011");
        postCleanEvent();
        Intent intent = new Intent(getContext(), WeixinCleanActivity.class);
        startActivity(intent);
    }

    public void runSpeedUp() {
        // A visible prompt counts as acknowledged: this stores the first-show flag that
        // refreshMemoryInfo checks, together with the time of showing.
        if (tvSpeedupPrompt.getVisibility() == View.VISIBLE) {
            PrefsFacade.setBoolean("first_show_memory", true);
            PrefsFacade.setLong("last_show_memory_time", System.currentTimeMillis());
        }
        // Stays 0 when no reading is due, so the result screen is given nothing to clean.
        long toClean = 0;
        if (memoryCleanDue) {
            long totalMemory = MemoryUtils.getTotalMemory();
            // Example: factor 800 at 80% gives 64, which is kept. Factor 500 gives 40, raised to
            // 50–54; a reading of 54% or less is not raised, so the usage never goes up. Results
            // above 65 become 60–64.
            float targetPercent = DeviceChannel.getInstance().getCleanFactor() * memoryPercent / 1000;
            // Keep the resulting usage within a plausible range
            if (targetPercent < 50 && memoryPercent > 54) {
                targetPercent = 50 + random.nextInt(5);
            } else if (targetPercent > 65) {
                targetPercent = 60 + random.nextInt(5);
            }
            // The amount is the drop in percentage points applied to total memory: going from 80%
            // to 64% of 8000 gives 1280, in the unit getTotalMemory uses.
            toClean = (long) (totalMemory * (memoryPercent - targetPercent) / 100);
            memoryPercent = targetPercent;
            lastMemoryCleanTime = System.currentTimeMillis();
            // Both the time and the new percentage are saved, so a restart with init state 0
            // reloads the lowered value.
            PrefsFacade.setLong("mem_time", lastMemoryCleanTime);
            PrefsFacade.setFloat("mem_per", memoryPercent);
            memoryCleanDue = false;
        }
        // Set even when nothing was due, so the next refresh keeps the current figure.
        justCleaned = true;
        AnalyticsUtils.reportEvent(context, "1017");
        postCleanEvent();
        Intent intent = new Intent(getContext(), SpeedupResultActivity.class);
        intent.putExtra("cleanResultTitle", getString(R.string.title_speed_up_result));
        intent.putExtra("cleanResultType", CleanType.SPEED_UP);
        intent.putExtra("cleanResultSizeToDel", toClean);
        // Started from the activity, so request code 30 is delivered to the activity's
        // onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(intent, 30);
    }

    /**
     * Shared by both prompt variants; it only dismisses, so no speed-up happens.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showToast("操作已取消");
            promptDialog.dismiss();
        }
    };

    /**
     * Watching asks the reward loader for an ad; its callback, set in onCreateView, either runs
     * the speed-up or falls back to an interstitial.
     */
    public View.OnClickListener watchAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (rewardVideoAd != null) {
                rewardVideoAd.requestAd(true, 4000, "last_reward_ad_time");
            }
            promptDialog.dismiss();
        }
    };

    public View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            runSpeedUp();
            promptDialog.dismiss();
        }
    };

    /**
     * Three paths: in reward mode the user is always asked to watch a video first; otherwise
     * speed-up runs at once unless video confirmation is on and the delayed ad type is 2, in which
     * case the user must agree first. The single promptDialog is reused, with its text and buttons
     * reset on each click.
     */
    @OnClick(R.id.speedup)
    public void onClickSpeedUp() {
        if (AdConfig.getInstance().isRewardFunction(2)) {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(getContext());
            }
            promptDialog.setMessage("观看视频后，可以使用一次本功能，是否观看?");
            promptDialog.setNegativeButton("不看", cancelListener);
            promptDialog.setPositiveButton("观看", watchAdListener);
            // The dialog is configured before this check but shown only while the activity is
            // alive, and a dialog already showing is not shown again.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!promptDialog.isShowing()) {
                promptDialog.show();
            }
        } else {
            if (AdConfig.getInstance().getConfirmDisVideo() == 0 || AdConfig.getInstance().getDelayAdType() != 2) {
                runSpeedUp();
            } else {
                if (promptDialog == null) {
                    promptDialog = new PromptDialog(getContext());
                }
                promptDialog.setMessage("该功能使用后会播放一段视频弹窗广告，是否同意？");
                promptDialog.setNegativeButton("不同意", cancelListener);
                promptDialog.setPositiveButton("同意", agreeListener);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!promptDialog.isShowing()) {
                    promptDialog.show();
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The ad objects are created anew with each view, replacing callbacks from an earlier
        // view. A rewarded result runs the speed-up; an unrewarded one requests an interstitial,
        // whose close also runs it.
        instance = this;
        inflateRootView(layoutInflater, R.layout.fragment_home, null);
        interstitialAd = new InterstitialAdManager(getActivity());
        interstitialAd.setCloseListener(new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClose() {
                runSpeedUp();
            }
        });
        rewardVideoAd = new RewardVideoAdLoader(getActivity());
        rewardVideoAd.setCallback(new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onResult(boolean rewardResult) {
                if (rewardResult) {
                    runSpeedUp();
                } else {
                    if (interstitialAd != null) {
                        interstitialAd.requestAd(true, 5000, "last_reward_intersititial_ad_time");
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Called when the clean tab is selected. A fragment that stayed resumed under the tab host is
     * refreshed here; one that is being attached again refreshes in onResume.
     */
    public void onTabSelected() {
        if (isResumed()) {
            refreshMemoryInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors during refresh are printed and ignored, so the shortcut speed-up below still
        // runs.
        try {
            refreshMemoryInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shortcutSpeedUp) {
            // Cleared before use so the speed-up runs once per shortcut start.
            shortcutSpeedUp = false;
            onClickSpeedUp();
        }
    }
}
