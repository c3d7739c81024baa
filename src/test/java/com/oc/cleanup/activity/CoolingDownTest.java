package com.oc.cleanup.activity;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;
import com.oc.cleanup.service.SimpleAccessibilityService;
import com.oc.cleanup.view.CollingDownDialogPermission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cleaner.ListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone cooling: the permission dialog from the tools tab, the list of recently used apps and the force-stop run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoolingDownTest.WindowNode.class)
public class CoolingDownTest {
    private AppDriver app;
    /** The package whose app info page is open, the one "确定" stops. */
    private String stopping;

    /** The system's search of a window's nodes by their text, over the nodes the test puts in the window. */
    @Implements(AccessibilityNodeInfo.class)
    public static class WindowNode extends ShadowAccessibilityNodeInfo {
        /**
         * The real node this shadow belongs to, whose children are searched.
         */
        @RealObject AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            // Only direct children are searched, on the whole text. Every child here has its text
            // set.
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                if (text.contentEquals(node.getChild(i).getText())) {
                    found.add(node.getChild(i));
                }
            }
            return found;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().agreed();
        // Allows the overlay that the force-stop run shows.
        ShadowSettings.setCanDrawOverlays(true);
        // Usage is relative to now (first used an hour ago, last used a minute ago), so it falls
        // inside the app's query window.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.context().getSystemService(UsageStatsManager.class));
        // The list shows these two apps under one header row, three entries in all.
        for (String[] a : new String[][]{{"com.example.game", "游戏"}, {"com.example.video", "视频"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = a[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = a[0];
            // A non-localized label gives the app a name without any resources.
            info.applicationInfo.nonLocalizedLabel = a[1];
            shadowOf(app.context().getPackageManager()).installPackage(info);
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(a[0]).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000).build());
        }
    }

    @After
    public void tearDown() throws Exception {
        // Lets posted work finish before the driver closes.
        app.idle(100);
        app.close();
    }

    /** The user switches the service on in Settings and the system connects it. */
    private SimpleAccessibilityService connectService() {
        // Marks the service as switched on in Settings, which is where the app looks for it.
        Settings.Secure.putString(app.context().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app.context(), SimpleAccessibilityService.class).flattenToString());
        SimpleAccessibilityService service = Robolectric.setupService(SimpleAccessibilityService.class);
        // The app info page of Settings, with its two buttons; confirming stops the shown app.
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        for (String text : new String[]{"强行停止", "确定"}) {
            AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
            button.setText(text);
            button.setClickable(true);
            button.setEnabled(true);
            // Tapping "确定" marks the package in stopping as stopped. selectAndRun sets stopping
            // before any tap.
            shadowOf(button).setOnPerformActionListener((action, args) -> {
                if (text.equals("确定")) {
                    shadowOf(app.context().getPackageManager()).getInternalMutablePackageInfo(stopping)
                            .applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
                }
                return true;
            });
            shadowOf(window).addChild(button);
        }
        // The service looks up the buttons from this root through WindowNode.
        shadowOf(service).setRootInActiveWindow(window);
        // setupService only creates the service, so the connection step is called here.
        service.onServiceConnected();
        return service;
    }

    /** The rows of the list, laid out as on screen. */
    private ListView rows(CoolingDownActivity cooling) {
        ListView list = cooling.rvRunningApp;
        // The list only creates child rows once measured and laid out. 3000 px is tall enough for
        // all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    private void selectAndRun(CoolingDownActivity cooling, int row) throws Exception {
        // loadTask is cleared once the list has been loaded.
        app.until("the app list", () -> cooling.loadTask == null, 10000);
        // The summary holds the package name, which the details intent below carries.
        stopping = cooling.appList.get(row).getSummary();
        // Taps the row's own checkbox view, as on screen.
        rows(cooling).getChildAt(row).findViewById(R.id.iv_checkbox).performClick();
        assertTrue(cooling.appList.get(row).isSelected());
        cooling.findViewById(R.id.btn_coolingdown).performClick();
        app.idle(100);
    }

    private void expectStopped(CoolingDownActivity cooling) throws Exception {
        app.until("the overlay", () -> cooling.floatView != null && cooling.floatView.isAttachedToWindow(), 5000);
        // The rescan starts as the overlay goes; the list on screen, laid out once the rescan has
        // its apps but before it hands them over, keeps its rows.
        int[] rowsDuringRescan = {0};
        cooling.floatView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {}
            @Override public void onViewDetachedFromWindow(View v) {
                try {
                    // Blocks for up to 10 s. A listener cannot throw checked exceptions, so
                    // failures are rethrown as AssertionError.
                    cooling.loadTask.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                rowsDuringRescan[0] = rows(cooling).getCount();
            }
        });
        app.until("the force-stop run", () -> "关闭了1个应用".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The header plus both apps, so the rows were not emptied while the rescan ran.
        assertEquals(3, rowsDuringRescan[0]);
        assertFalse(cooling.floatView.isAttachedToWindow());
        // After the handover only the header and the app still running are left. The stopped app
        // drops out.
        assertEquals(2, cooling.appList.size());
        assertFalse(stopping.equals(cooling.appList.get(1).getSummary()));
        Intent details = shadowOf(cooling).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The run opened the app info page of the app it stopped.
        assertEquals("package:" + stopping, details.getDataString());
    }

    @Test
    public void coolingAsksForTheServiceThenStopsTheChosenApp() throws Exception {
        MainActivity main = (MainActivity) app.mainScreen();
        // Tab 1 is the tools tab.
        main.fragmentTabHost.setCurrentTab(1);
        app.idle(100);
        main.findViewById(R.id.colling_down).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CollingDownDialogPermission);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_tips1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_tips2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_tips3).getVisibility());
        app.idle(100);
        dialog.findViewById(R.id.tv_permission).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());

        SimpleAccessibilityService service = connectService();
        app.idle(500);
        // Back out of Settings, twice, to the app.
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        // Leaving Settings by back returns RESULT_CANCELED.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        app.idle(100);

        CoolingDownActivity cooling = (CoolingDownActivity) app.next(main);
        app.until("the app list", () -> cooling.loadTask == null, 10000);
        // The header plus the two installed apps.
        assertEquals(3, cooling.appList.size());
        assertEquals("导致发热的应用", cooling.appList.get(0).getTitle());
        for (ListItem item : cooling.appList) {
            // Nothing starts out selected.
            assertFalse(item.isSelected());
        }
        selectAndRun(cooling, 1);
        expectStopped(cooling);
    }

    @Test
    public void tapsWhileTheServiceIsOffWaitForItWithOneReceiver() throws Exception {
        CoolingDownActivity cooling = (CoolingDownActivity) app.start(new Intent(app.context(), CoolingDownActivity.class));
        // With the service off, the tap shows the permission dialog instead of running.
        selectAndRun(cooling, 2);
        ShadowDialog.getLatestDialog().dismiss();
        app.idle(100);
        cooling.findViewById(R.id.btn_coolingdown).performClick();
        app.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission).performClick();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Two taps while the service is off must leave exactly one receiver waiting for it.
        assertEquals(1, shadowApp.getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("SimpleAccessibilityService")).count());

        connectService();
        expectStopped(cooling);
    }
}
