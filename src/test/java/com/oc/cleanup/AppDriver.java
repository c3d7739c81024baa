package com.oc.cleanup;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import app.api.ApiHelper;
import app.settings.AdConfig;
import backend.BackendServer;
import cleanup.store.CleanupDatabase;
import cleanup.store.FpDatabase;
import com.oc.cleanup.fragment.MainCleanFragment;
import com.oc.cleanup.service.BaseAccessibilityService;
import com.oc.cleanup.service.SimpleAccessibilityService;
import config.DeviceChannel;
import org.xutils.db.DbManagerImpl;
import task.CleanTaskManager;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does in the tests: the backend stand-in on 127.0.0.1, the launcher
 * started through PackageManager, the main looper idled while background work calls back, and
 * the activities that the app starts built in turn.
 */
public class AppDriver {
    public final BackendServer server;

    public AppDriver() throws Exception {
        this(BackendServer.DEFAULT_DATA);
    }

    public AppDriver(File backendData) throws Exception {
        // The server is made first so its address is known before the base URL is set.
        server = new BackendServer(backendData);
        // Set before any screen starts, so every request goes to the local server.
        ApiHelper.baseUrl = server.getBaseUrl();
        // A device always has its primary storage volume; Environment.isExternalStorageManager()
        // reads the first one and fails on Robolectric's empty list.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Grants all-files access (Android 11+), as the user does on the settings page. */
    public AppDriver storageGranted() {
        AppOpsManager ops = context().getSystemService(AppOpsManager.class);
        // All-files access is an app-op. Allowing it for this uid and package matches what the
        // settings page toggles.
        shadowOf(ops).setMode("android:manage_external_storage", Process.myUid(), context().getPackageName(), AppOpsManager.MODE_ALLOWED);
        return this;
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks the agreement as accepted, as a start after the first one finds it. */
    public AppDriver agreed() {
        // commit() writes at once, so the splash built next reads the flag.
        context().getSharedPreferences("share_pro", Context.MODE_PRIVATE).edit().putBoolean("pro_agree", true).commit();
        return this;
    }

    /** Starts the launcher activity as the home screen does. */
    public Activity launch() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(launch);
    }

    /** Starts the launcher and returns the main screen it opens after the splash. */
    public Activity mainScreen() throws Exception {
        Activity splash = launch();
        // 2.5 s of looper time, with real sleeps, so the splash can move on before its next
        // activity is read.
        idle(2500);
        return next(splash);
    }

    /** Builds, creates, starts and resumes the activity an intent names. */
    public Activity start(Intent intent) throws Exception {
        // Only explicit intents work here; an intent without a component fails on getComponent().
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes it visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Builds the activity that the given one started last, or fails when it started none. */
    public Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /** Lets the main looper's clock run for the given time while other threads post back. */
    public void idle(long millis) throws InterruptedException {
        // Steps of 50 ms from 0 through millis, so idle(100) runs three steps and 150 ms of looper
        // time.
        for (long done = 0; done <= millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real pause gives background threads time to post their results to the looper.
            Thread.sleep(5);
        }
    }

    /** Idles until the condition holds, failing after the given real time. */
    public void until(String what, java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The timeout is real time, while the looper clock moves 50 ms each round.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Stops the backend and clears the library state that outlives a test in one JVM. */
    public void close() throws Exception {
        server.stop();
        AdConfig.instance = null;
        DeviceChannel.instance = null;
        CleanTaskManager.instance = null;
        FpDatabase.instance = null;
        CleanupDatabase.instance = null;
        MainCleanFragment.instance = null;
        MainCleanFragment.justCleaned = false;
        BaseAccessibilityService.service = null;
        SimpleAccessibilityService.pressBackOnConnect = false;
        // EventBus.getDefault() then builds a new bus without the old screens' subscribers.
        clearStatic(EventBus.class, "defaultInstance");
        // FileProvider keeps each authority's roots, made from this test's storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A tap left waiting for its debounce reset would make the next test's taps ignored.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // Sets the shared flag back to accepting taps.
        debounce.set(null, true);
        // xUtils keeps each open database in this static map, and closing them ends this test's
        // connections.
        Field daos = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        daos.setAccessible(true);
        // Walks a copy, so the map may change while each database closes.
        for (Object db : ((Map<?, ?>) daos.get(null)).values().toArray()) {
            ((DbManagerImpl) db).close();
        }
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // For reference fields only: null into a primitive field throws.
        field.set(null, null);
    }
}
