package com.oc.cleanup.tools;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.AppLockActivity;
import com.oc.cleanup.activity.GestureLockActivity;
import com.oc.cleanup.activity.GestureLockAppActivity;
import com.oc.cleanup.activity.LockSettingActivity;
import com.oc.cleanup.activity.PrivacyGestureLockActivity;
import com.oc.cleanup.service.LockService;
import com.oc.cleanup.widget.lockpattern.AppLockDialogPermission;
import com.oc.cleanup.widget.lockpattern.LockPatternUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.util.PrefsFacade;
import cleanup.store.CleanupDatabase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app lock and the privacy album from the Tools tab: permissions, patterns, apps chosen, lock screen, settings. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends ToolsTestBase {
    private static final String BANK = "com.example.bank";

    private boolean locked(String pkg) {
        return CleanupDatabase.getInstance().isPackageLocked(pkg);
    }

    private void inFront(String pkg) {
        // Stamped now, so the latest foreground event names this package.
        shadowOf((UsageStatsManager) app.context().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** Runs LockService's loop on a thread of its own, as its worker thread does, until done (5 s at most). */
    private void runLockService(LockService service, BooleanSupplier done) throws Exception {
        // Set before the thread starts, or the loop could see it false and return at once.
        service.running = true;
        Thread loop = new Thread(service::monitorForeground);
        loop.start();
        // Polls at most 100 times every 50 ms, 5 s in all. It then stops the loop and waits up to
        // 5 s for it to end.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        service.running = false;
        loop.join(5000);
    }

    /** The lock screen LockService puts over the app in front, started once. */
    private GestureLockAppActivity lockScreen(LockService service) throws Exception {
        ShadowApplication application = shadowOf((Application) app.context());
        runLockService(service, () -> application.peekNextStartedActivity() != null);
        Intent lock = application.getNextStartedActivity();
        // A second start would mean the service put the lock screen up twice.
        assertEquals("lock_from_finish", lock.getStringExtra("lock_from"));
        assertNull(application.getNextStartedActivity());
        return (GestureLockAppActivity) app.start(lock);
    }

    @Test
    public void firstUseSetsPatternChoosesAppAndLockScreenUnlocksIt() throws Exception {
        // Both apps start unlocked in the chooser's group 1.
        install(BANK, "Bank", "1.0", 0);
        install("com.example.game", "Game", "1.0", 0);
        // Without usage access, the entry shows the permission dialog instead of the pattern
        // screen.
        usageAccess(false);
        resolves(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), "com.android.settings");

        // Permissions missing: the dialog sends the user to usage access; back with both granted,
        // the entry checks again and opens the first-use pattern screen.
        Activity main = openTab(1);
        tap(main.findViewById(R.id.applock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppLockDialogPermission && dialog.isShowing());
        tap(dialog.findViewById(R.id.tv_permission));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        usageAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is ignored, because the entry checks the permissions again on return.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        GestureLockActivity welcome = (GestureLockActivity) app.next(main);

        // Three points are too few; four is the minimum.
        draw(welcome, R.id.lockPatternView, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        draw(welcome, R.id.lockPatternView, 0, 1, 2, 5);
        // A mismatch keeps the first drawing here, so drawing 0,1,2,5 again confirms it.
        draw(welcome, R.id.lockPatternView, 0, 1, 2, 4);
        assertEquals("与上次绘制的图案不一致，请重试", text(welcome, R.id.tv_lock_tip));
        draw(welcome, R.id.lockPatternView, 0, 1, 2, 5);
        assertTrue(welcome.isFinishing());
        assertTrue(PrefsFacade.getBoolean("app_lock_state", false));
        assertFalse(PrefsFacade.getBoolean("is_lock", true));
        assertEquals(LockService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());

        // The app to lock is found by the search.
        AppLockActivity chooser = (AppLockActivity) app.next(welcome);
        ExpandableListView groups = chooser.findViewById(R.id.elv_applock);
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(1));
        ((EditText) chooser.findViewById(R.id.edit_search)).setText("Ban");
        ListView found = chooser.findViewById(R.id.lv_applock_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        found.getAdapter().getView(0, null, found).findViewById(R.id.cb_lock).performClick();
        assertTrue(locked(BANK));
        assertFalse(locked("com.example.game"));
        // The locked app moves into group 0.
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));

        // The bank comes to the front: the lock screen goes over it.
        LockService service = Robolectric.buildService(LockService.class).create().get();
        inFront(BANK);
        GestureLockAppActivity lockScreen = lockScreen(service);
        assertEquals("Bank", text(lockScreen, R.id.unlock_text));

        // "More" verifies on the full screen, whose broadcast closes the lock screen, which tells
        // LockService the app it unlocked.
        tap(lockScreen.findViewById(R.id.btn_more));
        GestureLockActivity verify = (GestureLockActivity) app.next(lockScreen);
        draw(verify, R.id.lockPatternView, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        assertTrue(lockScreen.isFinishing());
        // Unlocking clears the app's stored lock until the relock mode sets it again.
        assertFalse(locked(BANK));
        assertEquals(BANK, PrefsFacade.getString("last_load_package_name", ""));
        // The service records the unlocked app as its last one.
        assertEquals(BANK, service.lastApp);
    }

    @Test
    public void settingsTurnLockOffAndOnChangePatternAndSetTheRelockMode() throws Exception {
        install(BANK, "Bank", "1.0", 0);
        usageAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        // Stored state as first use leaves it: pattern 0,1,2,5, lock on, first use done.
        new LockPatternUtils(app.context()).saveLockPattern(cells(0, 1, 2, 5));
        PrefsFacade.setBoolean("is_lock", false);
        PrefsFacade.setBoolean("app_lock_state", true);

        // Later uses verify first; the bank is locked from the grouped list; settings verify again.
        GestureLockActivity verify = (GestureLockActivity) show(openEntry(1, R.id.applock)).get();
        draw(verify, R.id.lockPatternView, 0, 1, 2, 5);
        AppLockActivity chooser = (AppLockActivity) app.next(verify);
        ExpandableListView groups = chooser.findViewById(R.id.elv_applock);
        // Child 0 of group 1 is the still unlocked bank.
        groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups).findViewById(R.id.cb_lock).performClick();
        assertTrue(locked(BANK));
        tap(chooser.findViewById(R.id.iv_applock_setting));
        verify = (GestureLockActivity) app.next(chooser);
        draw(verify, R.id.lockPatternView, 0, 1, 2, 5);
        LockSettingActivity settings = (LockSettingActivity) app.next(verify);

        // Off: stored, the service stops, and a service started anyway does not lock. On again.
        Switch lockSwitch = settings.findViewById(R.id.switch_compat);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        assertFalse(PrefsFacade.getBoolean("app_lock_state", true));
        assertEquals(LockService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        // A fresh service reads the stored off state.
        assertFalse(Robolectric.buildService(LockService.class).create().get().lockEnabled);
        lockSwitch.performClick();
        assertEquals(LockService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

        tap(settings.findViewById(R.id.is_show_path));
        assertFalse(PrefsFacade.getBoolean("lock_show_path", true));
        assertEquals("关闭", text(settings, R.id.show_path_state));
        tap(settings.findViewById(R.id.lock_screen));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Item 2 of the list is the one-minute relock mode.
        assertEquals("锁屏1分钟后加锁", text(settings, R.id.lock_screen_switch));

        // A new pattern: a mismatched confirmation starts over; the screen is recreated (turned)
        // between the new first drawing and its confirmation.
        tap(settings.findViewById(R.id.btn_change_pwd));
        Intent change = shadowOf(settings).getNextStartedActivity();
        ActivityController<GestureLockActivity> setup = show(change);
        draw(setup.get(), R.id.lockPatternView, 0, 1, 2, 5);
        // Unlike first use, a mismatch here starts over, so 6,7,8,5 is taken as a new first
        // drawing.
        draw(setup.get(), R.id.lockPatternView, 3, 4, 5, 8);
        draw(setup.get(), R.id.lockPatternView, 6, 7, 8, 5);
        // The first drawing must survive the recreate for the confirmation to match.
        setup.recreate();
        app.idle(100);
        draw(setup.get(), R.id.lockPatternView, 6, 7, 8, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(setup.get()).getResultCode());
        // The result is handed back by hand, as the system would deliver it.
        shadowOf(settings).receiveResult(change, Activity.RESULT_OK, null);
        assertEquals("解锁图案已修改", ShadowToast.getTextOfLatestToast());

        // The lock screen over the bank takes the new pattern only.
        LockService service = Robolectric.buildService(LockService.class).create().get();
        inFront(BANK);
        GestureLockAppActivity lockScreen = lockScreen(service);
        // The old pattern is refused and the bank stays locked.
        draw(lockScreen, R.id.unlock_lock_view, 0, 1, 2, 5);
        assertEquals("图案错误，请重新绘制", text(lockScreen, R.id.unlock_fail_tip));
        assertTrue(locked(BANK));
        draw(lockScreen, R.id.unlock_lock_view, 6, 7, 8, 5);
        assertTrue(lockScreen.isFinishing());
        assertFalse(locked(BANK));

        // The screen went off two minutes ago and the home screen comes to the front: locked again.
        resolves(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "com.example.home");
        // 120000 ms is two minutes, past the one-minute mode.
        PrefsFacade.setLong("lock_curr_milliseconds", System.currentTimeMillis() - 120000);
        inFront("com.example.home");
        // The same service, which last unlocked the bank, runs again with home in front.
        runLockService(service, () -> locked(BANK));
        assertTrue(locked(BANK));
    }


    @Test
    public void firstUseSetsItsOwnPatternLaterUseVerifiesIt() throws Exception {
        Activity main = openTab(1);
        tap(main.findViewById(R.id.privacy_albums));
        PrivacyGestureLockActivity welcome = (PrivacyGestureLockActivity) app.next(main);
        // Unlike the app lock's first use, the error shows in the tip text, not a toast.
        draw(welcome, R.id.lockPatternView, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(welcome, R.id.tv_lock_tip));
        draw(welcome, R.id.lockPatternView, 0, 3, 6, 7);
        // Five points against four is a mismatch, and 0,3,6,7 again confirms the first drawing.
        draw(welcome, R.id.lockPatternView, 0, 3, 6, 7, 8);
        assertEquals("与上次绘制的图案不一致，请重试", text(welcome, R.id.tv_lock_tip));
        draw(welcome, R.id.lockPatternView, 0, 3, 6, 7);
        assertTrue(welcome.isFinishing());
        assertFalse(PrefsFacade.getBoolean("privacy_is_lock", true));
        // Kept apart from the app lock's pattern.
        assertFalse(new LockPatternUtils(app.context()).checkPattern(cells(0, 3, 6, 7)));

        tap(main.findViewById(R.id.privacy_albums));
        PrivacyGestureLockActivity verify = (PrivacyGestureLockActivity) app.next(main);
        // A wrong pattern keeps the screen open.
        draw(verify, R.id.lockPatternView, 0, 1, 2, 5);
        assertEquals("图案错误，请重新绘制", text(verify, R.id.tv_lock_tip));
        assertFalse(verify.isFinishing());
        draw(verify, R.id.lockPatternView, 0, 3, 6, 7);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }
}
