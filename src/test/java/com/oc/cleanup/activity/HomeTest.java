package com.oc.cleanup.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.azhon.appupdate.service.DownloadService;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oc.cleanup.AppDriver;
import com.oc.cleanup.CleanApp;
import com.oc.cleanup.R;
import com.oc.cleanup.fragment.MainCleanFragment;
import com.oc.cleanup.fragment.MainMeFragment;
import com.oc.cleanup.fragment.MainToolsFragment;
import com.oc.cleanup.service.SimpleAccessibilityService;
import com.oc.cleanup.widget.circleprogress.ArcProgress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.settings.AdConfig;
import app.util.FileUtils;
import app.util.MemoryUtils;
import app.util.PrefsFacade;
import app.util.StorageUtils;
import backend.BackendServer;
import com.azhon.appupdate.manager.DownloadManager;
import shortcuts.ShortcutHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the main screen with its Clean / Tools / Me tabs, the backend checks and the ad flows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final long GB = 1L << 30;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppDriver app;

    @After
    public void tearDown() throws Exception {
        // Only set once a test has built the driver; backend() builds it too.
        if (app != null) app.close();
    }

    /** Starts the backend with the stand-in's data, its settings and latest version overridden. */
    private void backend(String settings, String latest) throws Exception {
        Gson gson = new Gson();
        // Each key given replaces the same key in "settings" or "latest". Keys not given keep the
        // file's values.
        JsonObject data = gson.fromJson(new String(Files.readAllBytes(BackendServer.DEFAULT_DATA.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject s = gson.fromJson(settings, JsonObject.class), l = gson.fromJson(latest, JsonObject.class);
        for (String key : s.keySet()) data.getAsJsonObject("settings").add(key, s.get(key));
        for (String key : l.keySet()) data.getAsJsonObject("latest").add(key, l.get(key));
        File file = tmp.newFile();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        app = new AppDriver(file);
    }

    /** A later start: splash, then the main screen. */
    private MainActivity openMain() throws Exception {
        return (MainActivity) app.agreed().mainScreen();
    }

    private void awaitConfig() throws InterruptedException {
        // A timestamp above 0 marks settings taken from a reply. The wait gives up after 5 s.
        app.until("config fetch", () -> AdConfig.getInstance().getSettings().getTs() > 0, 5000);
    }

    /**
     * A 64 GB data partition with 16 GB free, and 75.5 % of the RAM in use. Without this the home
     * gauge reads "0 B/0 B": Robolectric's StatFs reports no blocks for a path nobody registered,
     * and its ActivityManager no available memory (the total comes from the host's /proc/meminfo).
     */
    private long deviceWithStorageAndMemory() {
        return deviceWithStorageAndMemory(245);
    }

    /** The same device with the given share of its RAM free, in thousandths. */
    private long deviceWithStorageAndMemory(int freePerMille) {
        // Only the available block count is set; the gauge treats it as free space, so it reads 48
        // GB of 64 GB used, 75 %. The counts are cast to int, so each size divided by BLOCK_SIZE
        // must stay below 2^31.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (64 * GB / ShadowStatFs.BLOCK_SIZE), 0, (int) (16 * GB / ShadowStatFs.BLOCK_SIZE));
        long total = MemoryUtils.getTotalMemory();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With 245 of every 1000 free, 75.5 % is in use. The integer division comes first, so up
        // to 999 bytes of the total are dropped.
        info.availMem = total / 1000 * freePerMille;
        shadowOf((ActivityManager) app.context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        return total;
    }

    private Fragment tab(MainActivity main, int index) throws InterruptedException {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        app.idle(100);
        return main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    private void click(Fragment fragment, int id) throws InterruptedException {
        fragment.getView().findViewById(id).performClick();
        app.idle(50);
    }

    private Class<?> started(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue. Each call returns the next start,
        // or null once none is left.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    private Dialog dialogOf(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // null when no fragment has this tag, for example when the dialog never showed.
        return fragment == null ? null : fragment.getDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Job 1: refusing leaves the app and stores nothing; a later start skips the agreement. */
    @Test
    public void refusingTheAgreementLeavesAndALaterStartSkipsIt() throws Exception {
        app = new AppDriver();
        // Cleared so that any key assigned after the refusal would be seen below.
        StatService.appKey = null;
        FragmentActivity splash = (FragmentActivity) app.launch();
        dialogOf(splash, "protocol").findViewById(R.id.btn_negative).performClick();
        // 2.5 s covers any delayed start from the splash.
        app.idle(2500);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.getSharedPreferences("share_pro", Context.MODE_PRIVATE).getBoolean("pro_agree", false));
        assertNull(StatService.appKey);

        app.agreed();
        FragmentActivity later = (FragmentActivity) app.launch();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("protocol"));
        // With the agreement already given, the splash goes on to the main screen after its delay.
        app.idle(2100);
        assertEquals(MainActivity.class, started(later));
    }

    /** Job 2: the tabs swap fragments, icons and label colours; back twice exits. */
    @Test
    public void tabsSwitchAndBackTwiceExits() throws Exception {
        app = new AppDriver();
        MainActivity main = openMain();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        Class<?>[] fragments = {MainCleanFragment.class, MainToolsFragment.class, MainMeFragment.class};
        int[][] icons = {{R.drawable.main_clean_icon_active, R.drawable.main_clean_icon_normal},
                {R.drawable.main_tool_icon_active, R.drawable.main_tool_icon_normal},
                {R.drawable.main_me_icon_active, R.drawable.main_me_icon_normal}};
        // This order moves the selection to every tab, and ends by reselecting the clean tab after
        // it has been unselected.
        for (int selected : new int[]{1, 2, 0}) {
            assertEquals(fragments[selected], tab(main, selected).getClass());
            for (int i = 0; i < 3; i++) {
                View indicator = tabs.getChildTabViewAt(i);
                ImageView icon = indicator.findViewById(R.id.tab_iv_image);
                // Column 0 holds the active icon and column 1 the normal one.
                assertEquals(icons[i][i == selected ? 0 : 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(main.getResources().getColor(i == selected ? R.color.tab_text_selected : R.color.tab_text_normal),
                        ((TextView) indicator.findViewById(R.id.tab_tv_text)).getCurrentTextColor());
            }
        }

        // The first back only shows the toast; the second one finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Job 3: the gauges count up to the device's memory and storage use. */
    @Test
    public void homeGaugesShowDeviceMemoryAndStorage() throws Exception {
        app = new AppDriver();
        deviceWithStorageAndMemory();
        MainActivity main = openMain();
        View home = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
        ArcProgress memory = home.findViewById(R.id.arc_process), storage = home.findViewById(R.id.arc_store);
        // The gauges count up on timers, so this polls until both reach 75.
        app.until("gauges", () -> memory.getProgress() == 75 && storage.getProgress() == 75, 5000);
        assertEquals("48 GB/64 GB", text(home, R.id.capacity));
        assertEquals("内存占用75%", text(home, R.id.tv_speedup_prompt));
    }

    /**
     * Job 3: a gauge restarted before it reaches its figure (back on the clean tab) stops the
     * old timers, and closing the main screen stops the running ones.
     */
    @Test
    public void gaugeTimersStopWhenRestartedOrWhenTheScreenCloses() throws Exception {
        app = new AppDriver();
        deviceWithStorageAndMemory();
        Activity splash = app.agreed().launch();
        app.idle(2500);
        // The controller lets the test drive the main screen through to destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainCleanFragment home = (MainCleanFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        // These are taken before switching tabs, because returning to the clean tab replaces both
        // fields.
        Timer[] first = {home.progressTimer, home.storeTimer};
        // Leaving the clean tab and coming back restarts both counts.
        tab(controller.get(), 1);
        tab(controller.get(), 0);
        assertStopped(first);
        Timer[] second = {home.progressTimer, home.storeTimer};
        controller.pause().stop().destroy();
        Thread.sleep(200);
        assertStopped(second);
    }

    private static void assertStopped(Timer... timers) {
        for (Timer timer : timers) {
            // Scheduling on a cancelled Timer throws IllegalStateException, while a live one would
            // accept this empty task. Throwing is the proof that the timer was stopped.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0));
        }
    }

    /**
     * Job 4: speed-up opens its result screen, which animates to "已清理 … 内存"; on return the
     * gauge shows the lowered figure, the shortcut tip shows (tip mode 1) and the acknowledged
     * memory prompt stays hidden with "only once" set, even after its interval.
     */
    @Test
    public void speedUpShowsResultThenShortcutTipAndThePromptOnlyOnce() throws Exception {
        // Tip mode 1 shows the shortcut tip after speed-up; "only once" keeps an acknowledged
        // memory prompt hidden.
        backend("{\"shortcutTips\":1,\"memoryOnlyFirstShow\":true}", "{}");
        long total = deviceWithStorageAndMemory();
        MainActivity main = openMain();
        awaitConfig();
        Fragment home = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        click(home, R.id.speedup);

        ShadowActivity.IntentForResult result = shadowOf(main).getNextStartedActivityForResult();
        // 30 is the request code that returns to the main screen and triggers the shortcut tip.
        assertEquals(30, result.requestCode);
        assertEquals(SpeedupResultActivity.class.getName(), result.intent.getComponent().getClassName());
        long freed = result.intent.getLongExtra("cleanResultSizeToDel", 0);
        // The reading drops to 80.2 % of itself: 75.5 − 75.5 × 0.802 ≈ 14.95 % of the RAM is
        // reported freed, to within 0.1 % of the total.
        assertEquals(total * (75.5 - 75.5 * 0.802) / 100, freed, total * 0.001);
        shadowOf((Application) app.context()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Activity speedup = app.start(result.intent);
        TextView status = speedup.findViewById(R.id.status_text);
        String done = "已清理 " + StorageUtils.formatSizeOneDecimal(freed) + " 内存";
        // The result screen animates, so this allows up to 10 s.
        app.until("result text", () -> done.equals(status.getText().toString()), 10000);

        shadowOf(main).receiveResult(result.intent, Activity.RESULT_OK, null);
        app.idle(100);
        assertTrue(dialogOf(main, "shortcut").isShowing());

        tab(main, 1);
        View view = tab(main, 0).getView();
        ArcProgress memory = view.findViewById(R.id.arc_process);
        // The new reading is 75.5 × 0.802 ≈ 60.55 %, which the gauge shows as 60.
        app.until("lowered gauge", () -> memory.getProgress() == 60, 5000);
        assertEquals(View.GONE, view.findViewById(R.id.tv_speedup_prompt).getVisibility());
        // This backdates the last prompt by three days, past its interval, so only the "only once"
        // flag can keep it hidden.
        PrefsFacade.setLong("last_show_memory_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        tab(main, 1);
        assertEquals(View.GONE, tab(main, 0).getView().findViewById(R.id.tv_speedup_prompt).getVisibility());
    }

    /** Job 4: at a low reading (40 %) speed-up still reports a freed size and lowers the reading. */
    @Test
    public void speedUpAtLowMemoryStillLowersTheReading() throws Exception {
        app = new AppDriver();
        long total = deviceWithStorageAndMemory(600);
        MainActivity main = openMain();
        click(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent), R.id.speedup);
        long freed = shadowOf(main).getNextStartedActivityForResult().intent.getLongExtra("cleanResultSizeToDel", 0);
        // 40 − 40 × 0.802 ≈ 7.92 % of the RAM is freed.
        assertEquals(total * (40 - 40 * 0.802) / 100, freed, total * 0.001);
        // The stored reading is 40 × 0.802 ≈ 32.08 %.
        assertEquals(40 * 0.802, PrefsFacade.getFloat("mem_per", 0), 0.1);
    }

    /**
     * Job 5: tip mode 2 (saved settings) shows the tip at start; pinning fails first, the
     * permission tip opens the settings with request code 6, and the retry pins the shortcut.
     */
    @Test
    public void shortcutTipPinsAfterThePermissionRetry() throws Exception {
        app = new AppDriver();
        ((List<?>) field(ShortcutHelper.class, "callbacks").get(ShortcutHelper.getInstance())).clear();
        // The saved settings are written before the main screen starts, so tip mode 2 applies at
        // start.
        FileUtils.writeFile(app.context(), "app_settings.json", "{\"asId\":\"Uk9Pv2BPM2\",\"shortcutTips\":2}");
        ShortcutManager shortcuts = app.context().getSystemService(ShortcutManager.class);
        // Pinning is unsupported at first, so the first attempt fails and the permission tip
        // opens.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        MainActivity main = openMain();

        dialogOf(main, "shortcut").findViewById(R.id.permission_confirm).performClick();
        app.idle(100);
        Dialog permission = dialogOf(main, "shortcutpermission");
        assertEquals("快捷方式未开启", text(permission.getWindow().getDecorView(), R.id.permission_message));
        // A failed pin stores nothing.
        assertFalse(PrefsFacade.hasKey("shortcut_create"));
        permission.findViewById(R.id.permission_confirm).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Support is turned on before the result comes back, so the retry done on request code 6
        // succeeds.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(PrefsFacade.getBoolean("shortcut_create", false));
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("手机加速", pinned.getShortLabel().toString());
        assertNotNull(pinned.getIntent().getAction());
        assertEquals(SplashExActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertTrue(pinned.getIntent().getBooleanExtra("isShortcut", false));
    }

    /** A stand-in's private state that outlives a test in one JVM. */
    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner itself; setAccessible opens private
        // ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Job 6: the start check is silent and "检查更新" says the version is the latest. */
    @Test
    public void checkUpdateSaysLatestWhenNoNewerVersion() throws Exception {
        app = new AppDriver();
        MainActivity main = openMain();
        awaitConfig();
        // This gives the start check time to act; it must show neither a toast nor a dialog.
        app.idle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        click(tab(main, 2), R.id.update_lv);
        app.until("toast", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Job 6: a newer version shows its text; confirming downloads it with progress notifications. */
    @Test
    public void newerVersionShowsDialogAndDownloadsWithNotifications() throws Exception {
        // This clears the download manager's static instance, so no manager from an earlier test
        // is reused.
        field(DownloadManager.class, "instance").set(null, null);
        backend("{}", "{\"versionCode\":35,\"versionName\":\"1.3.3\",\"description\":\"新增清理项\"}");
        openMain();
        app.until("update dialog", () -> ShadowDialog.getLatestDialog() != null, 5000);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增清理项", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("发现新版本 1.3.3", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.idle(50);

        Intent service = shadowOf((Application) app.context()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // As on a device, the app's external files dir lies inside external storage (FileProvider's root).
        File apk = new File(app.context().getExternalFilesDir(null), "update.apk");
        // The files dir is <root>/Android/data/<package>/files, so four parents up is the storage
        // root.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        // A started service is only recorded by getNextStartedService, so this creates it and runs
        // its command by hand.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = app.context().getSystemService(NotificationManager.class);
        app.until("download", () -> Arrays.stream(notifications.getActiveNotifications())
                .anyMatch(n -> "下载完成".equals(shadowOf(n.getNotification()).getContentTitle())), 10000);
        assertEquals(65536, apk.length());
    }

    /**
     * Job 7 and the delayed interstitial of job 9: fetched settings are applied and saved; the
     * next start loads them (1 s splash) and requests the main interstitial after their delay.
     */
    @Test
    public void fetchedConfigIsAppliedSavedAndLoadedAtTheNextStart() throws Exception {
        // splashPicTimeout 1 gives a 1 s splash; place 3000 gets one enabled ad of platform type
        // 2.
        backend("{\"splashPicTimeout\":1,\"enableBigFileClean\":false,\"mainInterstitialDelay\":4000,\"adPolicyInfoList\":"
                + "[{\"placeId\":3000,\"enable\":true,\"adInfoList\":[{\"platformType\":2,\"codeId\":\"main\",\"enable\":true}]}]}", "{}");
        openMain();
        awaitConfig();
        assertEquals(1, AdConfig.getInstance().getSplashPicTimeout());
        assertFalse(AdConfig.getInstance().isEnableBigFileClean());
        // The reply is saved as received, including mainInterstitialDelay.
        assertTrue(FileUtils.readFile(app.context(), "app_settings.json").contains("\"mainInterstitialDelay\":4000"));

        // Clearing the singleton and rerunning onCreate mimics a new process, which must load the
        // saved file.
        AdConfig.instance = null;
        ((CleanApp) app.context()).onCreate();
        assertEquals(1, AdConfig.getInstance().getSplashPicTimeout());
        Activity splash = app.launch();
        // At 0.7 s the splash is still open and at 1.0 s it is finishing, which matches
        // splashPicTimeout 1.
        app.idle(700);
        assertFalse(splash.isFinishing());
        app.idle(300);
        assertTrue(splash.isFinishing());
        // This drops earlier log lines, so only requests made after the main screen opens count.
        ShadowLog.clear();
        app.next(splash);
        // None by 3.5 s and one by 4.1 s, which brackets the 4000 ms mainInterstitialDelay.
        app.idle(3500);
        assertFalse(interstitialRequested());
        app.idle(600);
        assertTrue(interstitialRequested());
    }

    private static boolean interstitialRequested() {
        // The request is only visible through this analytics log line.
        return ShadowLog.getLogsForTag("AnalyticsUtils").stream().anyMatch(log -> log.msg.startsWith("event 1077 result error"));
    }

    /** Job 7: a reply without the expected asId changes and saves nothing. */
    @Test
    public void configWithoutTheExpectedAsIdIsIgnored() throws Exception {
        // Because asId differs, the fetched splashPicTimeout 5 must not be applied.
        backend("{\"asId\":\"other\",\"splashPicTimeout\":5}", "{}");
        openMain();
        // The fetch runs off the main thread, so this waits in real time and then runs the posted
        // main-thread work.
        Thread.sleep(1500);
        app.idle(100);
        // 2 is the value in place when the reply is ignored.
        assertEquals(2, AdConfig.getInstance().getSplashPicTimeout());
        assertNull(FileUtils.readFile(app.context(), "app_settings.json"));
    }

    /** Job 8: about, feedback with copy, the agreement and privacy pages and the two settings screens. */
    @Test
    public void meTabRowsOpenTheirDialogsAndPages() throws Exception {
        app = new AppDriver();
        MainActivity main = openMain();
        Fragment me = tab(main, 2);
        click(me, R.id.about_lv);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(text(about.getWindow().getDecorView(), R.id.alertMessage).startsWith("当前版本：1.3.2 (huawei)\n\n"));

        click(me, R.id.feedback_lv);
        android.app.AlertDialog feedback = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        feedback.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        app.idle(50);
        ClipboardManager clipboard = app.context().getSystemService(ClipboardManager.class);
        assertEquals("service@support.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Row ids pair with titles by index.
        int[] rows = {R.id.protocol_lv, R.id.user_agree_lv};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            // Opens the activity the row started, so its title can be read.
            Activity page = app.next(main);
            assertTrue(page instanceof BrowserActivity);
            assertEquals(titles[i], text(page.getWindow().getDecorView(), R.id.action_title));
        }
        click(me, R.id.permission_lv);
        assertEquals(PermissionManagerActivity.class, started(main));
        click(me, R.id.privacy_setting_lv);
        assertEquals(PrivacySettingActivity.class, started(main));
    }

    /**
     * Job 9: with speed-up behind a reward video, "不看" cancels and "观看" ends in the result
     * screen even though neither the reward slot nor its fallback has an ad.
     */
    @Test
    public void rewardGateBeforeSpeedUpEndsInTheResult() throws Exception {
        // Function 2 puts speed-up behind the reward video.
        backend("{\"rewardFunctions\":[2]}", "{}");
        MainActivity main = openMain();
        awaitConfig();
        Fragment home = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        click(home, R.id.speedup);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("观看视频后，可以使用一次本功能，是否观看?", text(prompt.getWindow().getDecorView(), R.id.alertMessage));
        prompt.findViewById(R.id.btn_negative).performClick();
        assertEquals("操作已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(home, R.id.speedup);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        app.idle(100);
        // Even with no ad in the reward slot or its fallback, "观看" still starts the result screen
        // and closes the prompt.
        assertEquals(30, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Job 9: the clean event an entry posts (ad mode 1 to 3) is handled by the main screen; mode 1
     * opens the extra splash, and the entry's screen opens in every mode.
     */
    @Test
    public void entryCleanEventsEndInTheEntryScreen() throws Exception {
        backend("{\"displayAdPlace\":1,\"loadVideoBeforeOpen\":true}", "{}");
        MainActivity main = openMain();
        awaitConfig();
        Fragment home = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        // Ad modes 1 to 3 are tried in turn on the same head card.
        for (int type = 1; type <= 3; type++) {
            AdConfig.getInstance().setDelayAdType(type);
            click(home, R.id.clean_head);
            assertEquals(HeadCleanActivity.class, started(main));
            // The head cleaner is dequeued first, so this second call sees the extra splash in
            // mode 1 and nothing in modes 2 and 3.
            assertEquals(type == 1 ? SplashExActivity.class : null, started(main));
        }
    }

    /** Job 10: the home cards open their cleaners; with the permissions granted every Tools entry opens its screen. */
    @Test
    public void homeAndToolsEntriesOpenTheirScreens() throws Exception {
        app = new AppDriver();
        // Usage access, overlay and the accessibility service are granted, so every entry opens
        // its own screen.
        shadowOf((Application) app.context()).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.context().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new android.content.ComponentName(app.context(), SimpleAccessibilityService.class).flattenToString());
        MainActivity main = openMain();
        Fragment home = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        int[] cards = {R.id.clean_head, R.id.clean_weixin, R.id.clean_short_video, R.id.clean_qq};
        Class<?>[] cleaners = {HeadCleanActivity.class, WeixinCleanActivity.class, ShortVideoCleanActivity.class, QQCleanActivity.class};
        for (int i = 0; i < cards.length; i++) {
            click(home, cards[i]);
            assertEquals(cleaners[i], started(main));
        }

        Fragment tools = tab(main, 1);
        Object[][] entries = {
                {R.id.ll_clean_big_file, BigFileCleanActivity.class}, {R.id.ll_clean_apk, ApkCleanActivity.class},
                {R.id.ll_soft_manager, SoftManagerActivity.class}, {R.id.photo_clean, PhotoCleanActivity.class},
                {R.id.video_clean, VideoCleanActivity.class}, {R.id.music_clean, MusicCleanActivity.class},
                {R.id.zip_clean, ZipCleanActivity.class}, {R.id.document_clean, DocumentCleanActivity.class},
                {R.id.notification_clean, NotificationCleanActivity.class}, {R.id.file_manager, FileManagerActivity.class},
                {R.id.applock, GestureLockActivity.class}, {R.id.clean_repeat, RepeatCleanActivity.class},
                {R.id.clean_repeat_photo, RepeatPhotoCleanActivity.class}, {R.id.colling_down, CoolingDownActivity.class},
                {R.id.speed_test, NetActivity.class}, {R.id.system_clean, SystemCleanActivity.class},
                {R.id.privacy_albums, PrivacyGestureLockActivity.class}};
        for (Object[] entry : entries) {
            click(tools, (Integer) entry[0]);
            assertEquals(entry[1], started(main));
        }
    }

    /** Job 10: big-file, APK and app-manager entries follow the config and the "oppo" channel. */
    @Test
    public void hiddenToolsEntriesFollowConfigAndChannel() throws Exception {
        backend("{\"enableBigFileClean\":false,\"enableApkFileClean\":true,\"enableAppUninstall\":true}", "{}");
        MainActivity main = openMain();
        awaitConfig();
        View tools = tab(main, 1).getView();
        assertEquals(View.GONE, tools.findViewById(R.id.ll_clean_big_file).getVisibility());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.ll_clean_apk).getVisibility());

        // The channel is read when the tools view is built, so the tab is left and rebuilt.
        CleanApp.getInstance().channel = "oppo";
        tab(main, 0);
        tools = tab(main, 1).getView();
        // For this channel the APK entry stays hidden although enableApkFileClean is true.
        assertEquals(View.GONE, tools.findViewById(R.id.ll_clean_apk).getVisibility());
        assertEquals(View.GONE, tools.findViewById(R.id.ll_soft_manager).getVisibility());
    }
}
