package com.oc.cleanup.tools;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.service.NLService;
import com.oc.cleanup.widget.lockpattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The tools tests' start (the app launched as a later start does, a tab chosen) and their gestures. */
abstract class ToolsTestBase {
    AppDriver app;

    @Before
    public void startBackend() throws Exception {
        // A new driver per test, closed after it, so backend state such as received feedback never
        // carries over.
        app = new AppDriver().agreed();
    }

    @After
    public void stopBackend() throws Exception {
        app.close();
    }

    /** Launcher, splash, main screen with the tab (0 clean, 1 tools, 2 me) chosen. */
    Activity openTab(int tab) throws Exception {
        Activity main = app.mainScreen();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
        // 100 ms lets the chosen tab's content settle before its entries are tapped.
        app.idle(100);
        return main;
    }

    /** Taps the entry on the tab; returns what it started. */
    Intent openEntry(int tab, int entryId) throws Exception {
        Activity main = openTab(tab);
        tap(main.findViewById(entryId));
        // Each call takes the next started intent off the queue, so call once per tap.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Builds and shows the activity the intent names, keeping its controller for pause/resume. */
    <T extends Activity> ActivityController<T> show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The controller is kept so
        // tests can pause and resume it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        app.idle(100);
        return controller;
    }

    /** Taps a view and lets the main looper run (ButterKnife's click debouncing is lifted by a post). */
    void tap(View view) {
        view.performClick();
        // Without this idle, the debounce reset stays queued and a following tap would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Draws a pattern over the cells (0-8, row by row) on the lock pattern view with the id. */
    void draw(Activity screen, int viewId, int... cells) {
        View view = screen.findViewById(viewId);
        // Cell width is the inner width over 3. For example, 300 px with no padding gives 100, and
        // cell 4's centre is (150, 150).
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // cell % 3 is the column and cell / 3 the row.
            float x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w;
            float y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * h;
            // The first cell presses down and each later one is a move across, so the cells join
            // into one pattern.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger ends the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<LockPatternView.Cell> cells(int... indexes) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int i : indexes) {
            // Cell.of takes row then column, so index 5 becomes row 1, column 2.
            pattern.add(LockPatternView.Cell.of(i / 3, i % 3));
        }
        return pattern;
    }

    /** Installs an app with a launcher activity <pkg>.Main. */
    void install(String pkg, String label, String version, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Pass ApplicationInfo.FLAG_SYSTEM to make it a system app.
        info.applicationInfo.flags = flags;
        ShadowPackageManager pm = shadowOf(app.context().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the MAIN/LAUNCHER filter, <pkg>.Main would not be found as the package's launch
        // activity.
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Gives the device an activity of the package that answers the intent (a settings page, a home screen). */
    void resolves(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Page";
        shadowOf(app.context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Notification access as Settings holds it ("" when none: androidx keeps the last value it read over null). */
    void notificationAccess(boolean granted) {
        Context context = app.context();
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(context, NLService.class).flattenToString() : "");
    }

    void usageAccess(boolean granted) {
        Context context = app.context();
        // Usage access is the app-op mode for this uid and package; MODE_IGNORED stands for not
        // granted.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }
}
