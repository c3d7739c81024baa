package com.oc.cleanup.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.oc.cleanup.R;
import com.oc.cleanup.service.SimpleAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The permission manager from the Me tab: four rows, each opening its settings page, off once granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest extends ToolsTestBase {

    @Test
    public void rowsOpenTheirSettingsAndGrantedRowsAreOff() throws Exception {
        Context context = app.context();
        notificationAccess(false);
        usageAccess(false);
        // Gives the usage-access settings intent an answering activity, which that row's tap is
        // checked against.
        resolves(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), "com.android.settings");

        ActivityController<Activity> controller = show(openEntry(2, R.id.permission_lv));
        Activity screen = controller.get();
        // Rows, pages and names line up by index.
        int[] rows = {R.id.tv_open_notify, R.id.tv_open_overlay, R.id.tv_open_usage, R.id.tv_open_helper};
        String[] pages = {Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_ACCESSIBILITY_SETTINGS};
        String[] names = {"通知", "悬浮窗", "查看使用情况", "辅助功能"};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(names[i], screen.findViewById(rows[i]).isEnabled());
            tap(screen.findViewById(rows[i]));
            assertEquals(pages[i], shadowOf(screen).getNextStartedActivity().getAction());
            // Each tap also toasts a hint ending "的<name>权限".
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("的" + names[i] + "权限"));
        }

        // The user grants all four in Settings and comes back.
        notificationAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        usageAccess(true);
        // Accessibility counts as on once the service's flattened component name is in the enabled
        // list.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, SimpleAccessibilityService.class).flattenToString());
        // Returning to the screen makes the rows re-read the grants; granted rows turn off.
        controller.pause().resume();
        for (int i = 0; i < rows.length; i++) {
            assertFalse(names[i], screen.findViewById(rows[i]).isEnabled());
        }
    }
}
