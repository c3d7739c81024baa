package com.oc.cleanup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import app.cleaner.FileItem;
import app.cleaner.ScanResult;
import config.CleanType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screens the other cleans open: speed-up from the main screen, and the file and notification cleans. */
@RunWith(RobolectricTestRunner.class)
public class CleanResultScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().agreed();
        // Animation frames wait for the clock instead of moving it, so the screens' timing shows.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * The three extras are the ones each result screen is started with. The size is in bytes.
     */
    private BaseCleanResultActivity open(Class<? extends BaseCleanResultActivity> screen, int type, long size) throws Exception {
        Intent intent = new Intent(app.context(), screen)
                .putExtra("cleanResultTitle", "清理")
                .putExtra("cleanResultType", type)
                .putExtra("cleanResultSizeToDel", size);
        return (BaseCleanResultActivity) app.start(intent);
    }

    @Test
    public void speedUpFromTheMainScreenAnimatesAndReportsMemoryWithBackHeld() throws Exception {
        Activity main = app.mainScreen();
        main.findViewById(R.id.speedup).performClick();
        BaseCleanResultActivity result = (BaseCleanResultActivity) app.next(main);
        assertTrue(result instanceof SpeedupResultActivity);
        assertEquals("加速中...", result.statusText.getText().toString());
        // While the screen is still working, back is held and does not finish it.
        result.onBackPressed();
        assertFalse(result.isFinishing());
        app.until("the result", () -> result.backEnabled, 10000);
        // The actual text is the failure message, since the freed amount varies from run to run.
        assertTrue(result.statusText.getText().toString(), result.statusText.getText().toString().matches("已清理 [0-9.]+ [KMG]?B 内存"));
        // No ad view was added to the placeholder.
        assertEquals(0, ((FrameLayout) result.findViewById(R.id.ad_placeholder)).getChildCount());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void fileCleanResultsDeleteWhatTheirCleanerHandedOver() throws Exception {
        // Each result screen takes its plan from its own static field, which must be set before
        // that screen starts.
        List<Consumer<ScanResult>> handOffs = List.of(
                r -> WeixinCleanResultActivity.pendingResult = r,
                r -> QQCleanResultActivity.pendingCleanInfo = r,
                r -> ShortVideoCleanResultActivity.cleanResultData = r);
        List<Class<? extends BaseCleanResultActivity>> screens = List.of(
                WeixinCleanResultActivity.class, QQCleanResultActivity.class, ShortVideoCleanResultActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            // A separate folder per round keeps one round's files out of the next. The kept file
            // is never in the plan.
            File kept = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), i + "/kept.jpg"), 1024);
            File gone = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), i + "/gone.jpg"), 3072);
            FileItem item = new FileItem();
            item.setPath(gone.getPath());
            item.setSize(gone.length());
            ScanResult plan = new ScanResult();
            plan.setFiles(List.of(item));
            handOffs.get(i).accept(plan);

            BaseCleanResultActivity result = open(screens.get(i), CleanType.SPECIAL, 3072);
            app.until("the result", () -> result.backEnabled, 10000);
            // 3072 B shows as "3.0 KB", one decimal place.
            assertEquals("已清理 3.0 KB 存储空间", result.statusText.getText().toString());
            assertFalse(gone.exists());
            assertTrue(kept.exists());
        }
    }

    @Test
    public void notificationResultCountsNotificationsAndTellsTheListenerToCancel() throws Exception {
        // For notifications the size extra is a count, 3.
        BaseCleanResultActivity result = open(NotificationCleanResultActivity.class, CleanType.NOTIFICATION, 3);
        assertEquals("正在清理通知...", result.statusText.getText().toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The listener service is told to cancel through this broadcast action.
        assertTrue(sent.stream().anyMatch(i -> "com.oc.cleanup.service.NLSCONTROL".equals(i.getAction())));
        app.until("the result", () -> result.backEnabled, 10000);
        assertEquals("已清理 3条 通知", result.statusText.getText().toString());
    }

    @Test
    public void aScreenClosedWhileItDeletesStillDeletesButSchedulesNoResultOrAd() throws Exception {
        File gone = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "rotate/gone.jpg"), 3072);
        FileItem item = new FileItem();
        item.setPath(gone.getPath());
        item.setSize(gone.length());
        ScanResult plan = new ScanResult();
        plan.setFiles(List.of(item));
        WeixinCleanResultActivity.pendingResult = plan;
        Intent intent = new Intent(app.context(), WeixinCleanResultActivity.class)
                .putExtra("cleanResultType", CleanType.SPECIAL)
                .putExtra("cleanResultSizeToDel", 3072L);
        // Built directly rather than through the driver, so its lifecycle can be driven by hand.
        ActivityController<WeixinCleanResultActivity> screen = Robolectric.buildActivity(WeixinCleanResultActivity.class, intent).setup();
        WeixinCleanResultActivity result = screen.get();
        // The user goes home and the system reclaims the screen.
        screen.pause().stop().destroy();
        app.until("the deletion", () -> !gone.exists(), 10000);
        // A full second of idle time lets any delayed post run before the checks.
        app.idle(1000);
        // The closed screen shows no result and schedules no delayed ad.
        assertNull(result.hideAdHandler);
        assertFalse(result.backEnabled);
    }
}
