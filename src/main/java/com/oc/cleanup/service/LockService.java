/*
 * Runs an app-lock watcher. onCreate reads the lock switch, gets the lock store, registers a
 * receiver for screen and unlock broadcasts, adds a 1x1 overlay and sets running. onHandleIntent
 * then loops in monitorForeground on the IntentService worker thread until onDestroy clears
 * running. Each pass finds the latest foreground package from usage events. When the user reaches
 * a home screen it may lock again the package named by last_load_package_name, and it opens the
 * gesture lock activity whenever the package in front is locked. The loop and the receiver share
 * appLockMatched and the same preference keys.
 */
package com.oc.cleanup.service;

import cleanup.store.CleanupDatabase;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.oc.cleanup.CleanApp;
import com.oc.cleanup.activity.GestureLockAppActivity;

import app.util.PrefsFacade;

import java.util.ArrayList;
import java.util.List;

public class LockService extends IntentService{
    public ActivityManager activityManager;
    /**
     * Read once in onCreate. While it is false, every pass of the loop only sleeps.
     */
    public boolean lockEnabled;
    public CleanupDatabase lockManager;
    /**
     * volatile because onDestroy clears it on the main thread while monitorForeground polls it on
     * the worker thread.
     */
    public volatile boolean running = false;
    public ScreenReceiver screenReceiver;
    /**
     * Set from UNLOCK_ACTION. It keeps its old value when the broadcast has no
     * LOCK_SERVICE_LASTTIME extra.
     */
    public long lastEventTime=0;
    public String lastPackageName;
    public String lastApp="";
    public View view;
    public WindowManager windowManager;
    /**
     * Written by the loop only when lock_auto_screen is on and lock_auto_screen_time is off. It is
     * true while last_load_package_name is still in front and false once another package is. The
     * screen-off branch reads it.
     */
    public static boolean appLockMatched=false;

    /**
     * An inner class, so it reads and writes the service's fields directly. SCREEN_ON is
     * registered but falls into the default case and does nothing.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both switches are read again on every broadcast, so a change takes effect without
            // restarting the service.
            boolean autoLockScreenTime = PrefsFacade.getBoolean("lock_auto_screen_time",false);
            boolean autoScreenLock = PrefsFacade.getBoolean("lock_auto_screen",false);
            switch (action) {
                case Intent.ACTION_SCREEN_OFF://屏幕关闭广播
                    // Stored on every screen-off in every mode. The timed modes in
                    // monitorForeground measure their delay from this moment.
                    PrefsFacade.setLong("lock_curr_milliseconds",System.currentTimeMillis());
                    //仅开启自动锁屏时：锁定上一个应用
                    if(!autoLockScreenTime&&autoScreenLock){
                        // Example: with only lock_auto_screen on, a non-empty
                        // last_load_package_name, and that package still in front on the loop's
                        // last check, turning the screen off locks it again.
                        if (!TextUtils.isEmpty(PrefsFacade.getString("last_load_package_name", ""))) {
                            if (appLockMatched) {
                                // Locks lastApp, the package the lock screen's UNLOCK_ACTION
                                // reported; it saves the same one as last_load_package_name.
                                lockManager.lockPackage(lastApp);
                            }
                        }
                    }
                    break;
                case "UNLOCK_ACTION":
                    // getStringExtra returns null when the extra is missing, and that null
                    // replaces the earlier lastApp.
                    lastApp = intent.getStringExtra("LOCK_SERVICE_LASTAPP");
                    lastEventTime = intent.getLongExtra("LOCK_SERVICE_LASTTIME",lastEventTime);
                    break;
                default:
                    break;
            }
        }
    }

    public LockService() {
        super("LockService");
    }

    /**
     * Adds a transparent 1 by 1 pixel view at the top-left corner. The three flags make it take no
     * focus or touches, so input reaches the apps below. The window manager and the view are kept
     * in fields for removeOverlay.
     */
    public final void addOverlay(){
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // On API 26 and later only the application overlay type is allowed for apps; older
        // releases use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 1;
        layoutParams.height = 1;
        view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        windowManager.addView(view,layoutParams);
    }

    /**
     * 监测前台应用进程
     */
    public final void monitorForeground() {
        // Runs until onDestroy clears running. Each pass sleeps 500 ms, also after a lock screen is
        // launched, so the lock screen can come to the front before the next check.
        while (running) {
            // Empty when no app moved to the front in the last ten seconds; such a pass only
            // sleeps.
            String foregroundPackage = getForegroundPackage(this,activityManager);
            // Skips the app's own package, which includes its lock screen, and system Settings.
            if (lockEnabled && !isSelfOrSettings(foregroundPackage)) {
                if (!TextUtils.isEmpty(foregroundPackage)) {
                    boolean autoLockScreenTime = PrefsFacade.getBoolean("lock_auto_screen_time", false);
                    boolean autoLockScreen = PrefsFacade.getBoolean("lock_auto_screen", false);
                    // Reread on every pass. last_load_package_name names the package that gets
                    // locked again.
                    lastPackageName = PrefsFacade.getString("last_load_package_name", "");
                    // The four branches below cover each combination of the two switches once.
                    // Each locks lastPackageName again when a different package is now in front
                    // and that package is a home app or has "launcher" in its name.
                    if (autoLockScreenTime&&!autoLockScreen) {
                        long curr_milliseconds = PrefsFacade.getLong("lock_curr_milliseconds", 0);
                        long apart_milliseconds = PrefsFacade.getLong("lock_apart_milliseconds", 0);
                        if (!TextUtils.isEmpty(lastPackageName)) {
                            if (!TextUtils.isEmpty(foregroundPackage) && !lastPackageName.equals(foregroundPackage)) {
                                if (getHomePackages().contains(foregroundPackage) || (foregroundPackage.contains("launcher"))) {
                                    // Example: the screen went off at 10 000 ms, the time is now
                                    // 70 000 ms and lock_apart_milliseconds is 30 000. The delta
                                    // of 60 000 exceeds 30 000, so the package is locked. If no
                                    // screen-off was ever stored, curr is 0 and the delta is the
                                    // whole clock value.
                                    long delta = System.currentTimeMillis()-curr_milliseconds;
                                    if (delta > apart_milliseconds) {
                                        lockManager.lockPackage(lastPackageName);
                                    }
                                }
                            }
                        }
                    }
                    // The same test as the branch above, folded into a single condition.
                    if (autoLockScreenTime&&autoLockScreen) {
                        long curr_milliseconds = PrefsFacade.getLong("lock_curr_milliseconds", 0);
                        long apart_milliseconds = PrefsFacade.getLong("lock_apart_milliseconds", 0);
                        if (!TextUtils.isEmpty(lastPackageName)) {
                            if (!TextUtils.isEmpty(foregroundPackage) && !lastPackageName.equals(foregroundPackage)&&(getHomePackages().contains(foregroundPackage) || (foregroundPackage.contains("launcher")))) {
                                long delta = System.currentTimeMillis()-curr_milliseconds;
                                if (delta > apart_milliseconds) {
                                    lockManager.lockPackage(lastPackageName);
                                }
                            }
                        }
                    }
                    // The only branch with no time check, so reaching home locks at once. It also
                    // records in appLockMatched whether the package is still in front.
                    if (!autoLockScreenTime&&autoLockScreen) {
                        if (!TextUtils.isEmpty(lastPackageName)) {
                            if (!TextUtils.isEmpty(foregroundPackage)) {
                                if (!lastPackageName.equals(foregroundPackage)) {
                                    appLockMatched = false;
                                    if (getHomePackages().contains(foregroundPackage) || (foregroundPackage.contains("launcher"))) {
                                        lockManager.lockPackage(lastPackageName);
                                    }
                                }else{
                                    appLockMatched = true;
                                }
                            }
                        }
                    }
                    // With both switches off, reaching a home screen still locks the package again
                    // immediately.
                    if (!autoLockScreenTime&&!autoLockScreen) {
                        if (!TextUtils.isEmpty(lastPackageName)) {
                            if (!TextUtils.isEmpty(foregroundPackage) && !lastPackageName.equals(foregroundPackage)) {
                                if (getHomePackages().contains(foregroundPackage) || foregroundPackage.contains("launcher")) {
                                    lockManager.lockPackage(lastPackageName);
                                }
                            }
                        }
                    }
                    // Runs on every pass for any non-empty package outside the app and Settings,
                    // whatever the switches are. A locked package in front brings up the gesture
                    // lock activity.
                    if (lockManager.isPackageLocked(foregroundPackage)) {
                        launchLockScreen(foregroundPackage);
                    }
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //返回桌面应用包名列表
    public final List<String> getHomePackages(){
        // Queried anew on every call, so one pass may query the package manager several times. It
        // lists each package with an activity for the MAIN/HOME intent, and a package with several
        // such activities appears more than once.
        List<String> names = new ArrayList<>();
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                , PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo homeAppInfo : resolveInfos){
            names.add(homeAppInfo.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 返回前台应用包名
     */
    public String getForegroundPackage(Context context, ActivityManager am) {
        String lastPackage = "";
        // Looks at usage events from the last 10 000 ms and keeps the package of the latest
        // MOVE_TO_FOREGROUND, because events arrive in time order. It returns "" when there is
        // none and never returns null.
        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // A single Event object is reused; getNextEvent fills it on each step.
        UsageEvents.Event usageEvent = new UsageEvents.Event();
        UsageEvents iterator = usageStatsManager.queryEvents(ts - 10000, ts);
        while(iterator.hasNextEvent()) {
            iterator.getNextEvent(usageEvent);
            int eventType = usageEvent.getEventType();
            if(eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                lastPackage=usageEvent.getPackageName();
            }
        }
        if (!TextUtils.isEmpty(lastPackage)) {
            return lastPackage;
        }
        return "";
    }

    /**
     * Throws on null, but its caller passes the result of getForegroundPackage, which is never
     * null.
     */
    public final boolean isSelfOrSettings(String packageName) {
        return packageName.equals(this.getPackageName()) || packageName.equals("com.android.settings");
    }

    /**
     * 发送"锁定应用界面"意图
     * @param packageName package name
     */
    public final void launchLockScreen(String packageName){
        CleanApp.getInstance().finishActivities();
        Intent newIntent = new Intent(this, GestureLockAppActivity.class);
        newIntent.putExtra("lock_package_name",packageName);
        newIntent.putExtra("lock_from","lock_from_finish");
        // NEW_TASK is needed to start an activity from a service context. The extras tell the lock
        // activity which package to guard.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);
    }

    /**
     * view is set to null so that a second call does nothing. windowManager is still null if
     * addOverlay never ran.
     */
    public final void removeOverlay(){
        if(view!=null&&windowManager!=null){
            windowManager.removeViewImmediate(view);
            view = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stored value: LockSettingActivity writes false when the lock is turned off.
        lockEnabled = PrefsFacade.getBoolean("app_lock_state", false);
        lockManager = CleanupDatabase.getInstance();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("UNLOCK_ACTION");
        // androidx core 1.6 has no registerReceiver with flags: the platform call takes them from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(screenReceiver, intentFilter);
        // The overlay is added before running is set. The loop starts only later, when
        // onHandleIntent runs on the worker thread.
        addOverlay();
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing running lets the loop exit after its current sleep of up to 500 ms.
        running = false;
        unregisterReceiver(screenReceiver);
        removeOverlay();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Occupies the single worker thread for the service's whole life, so later start intents
        // queue behind this call.
        this.monitorForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStart passes the intent to IntentService's worker queue. START_STICKY asks the system
        // to recreate the service if it is killed.
        onStart(intent,startId);
        return START_STICKY;
    }

}
