package com.oc.cleanup.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.NotificationCleanActivity;
import com.oc.cleanup.activity.NotificationCleanResultActivity;
import com.oc.cleanup.service.NLService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notification clean from the Tools tab: lead panel, list, live updates, selection and the clean. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest extends ToolsTestBase {

    @After
    public void resetListenerState() {
        // These fields are static and outlive the test. Clearing them keeps one test's
        // notifications and cancel list out of the next.
        NLService.notificationHistory.clear();
        NLService.cancelList = null;
    }

    private Notification notice(String title, String text, int flags) {
        Notification.Builder builder = new Notification.Builder(app.context(), "chat").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon);
        // Only Alice gets a large icon; the row check below relies on that.
        if (title.equals("Alice")) {
            builder.setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        Notification n = builder.build();
        // Flags are OR-ed in after build. FLAG_ONGOING_EVENT makes that notification not
        // clearable.
        n.flags |= flags;
        return n;
    }

    @Test
    public void listsClearableNotificationsFollowsChangesAndCancelsTheChosenOnes() throws Exception {
        // Access is off before the screen opens, so the lead panel shows instead of the list.
        notificationAccess(false);
        ActivityController<NotificationCleanActivity> controller = show(openEntry(1, R.id.notification_clean));
        NotificationCleanActivity screen = controller.get();
        // Without notification access: the lead panel, whose button opens the access settings.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_lead).getVisibility());
        tap(screen.findViewById(R.id.btn_open_function));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("的通知权限"));

        // The user grants access and comes back; the system binds the listener, which finds three
        // notifications, one of them ongoing (not clearable).
        notificationAccess(true);
        // Resuming rechecks access and starts the scan.
        controller.pause().resume();
        // The user turns away and back while the scan still runs.
        controller.pause().resume();
        // A hand-built service stands in for the system's binding; onListenerConnected is what
        // starts the listing.
        NLService service = Robolectric.buildService(NLService.class).create().get();
        ShadowNotificationListenerService listener = shadowOf(service);
        listener.addActiveNotification("com.example.chat", 1, notice("Alice", "lunch?", 0));
        listener.addActiveNotification("com.example.music", 2, notice("Playing", "song", Notification.FLAG_ONGOING_EVENT));
        listener.addActiveNotification("com.example.mail", 3, notice("Bob", "report", 0));
        service.onListenerConnected();
        // 600 ms lets the scan finish and its dialog close.
        app.idle(600);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_main).getVisibility());
        // The scan is over: no scan dialog is left on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        ListView list = screen.findViewById(R.id.lv_notice);
        TextView info = screen.findViewById(R.id.tv_info);
        // Three posted, two counted: the ongoing one is left out.
        assertEquals("共2条通知", info.getText().toString());

        // A new notification shows up while the screen is open.
        String carol = listener.addActiveNotification("com.example.chat", 4, notice("Carol", "hi", 0));
        // The posted notification is looked up by key among the active ones, so it is the same
        // object the listener holds.
        service.onNotificationPosted(Arrays.stream(service.getActiveNotifications()).filter(n -> n.getKey().equals(carol)).findFirst().get());
        app.idle(100);
        assertEquals("共3条通知", info.getText().toString());

        // None chosen: a hint. Select all, none, then two.
        Button clean = screen.findViewById(R.id.btn_clean);
        tap(clean);
        assertEquals("请选择要清理的通知", ShadowToast.getTextOfLatestToast());
        // Alice and Carol chosen, the rows bound in turn through one recycled view: only Alice's has
        // an image (her large icon).
        tap(screen.findViewById(R.id.iv_select_all));
        // Select-all covers all three clearable ones; the second tap clears the selection again.
        assertEquals("清除3条", clean.getText().toString());
        tap(screen.findViewById(R.id.iv_select_all));
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing the previous row back in reuses it. Binding must clear Alice's image, or
            // Carol's row would still show it.
            row = list.getAdapter().getView(i, row, list);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            assertEquals(title, title.equals("Alice"), ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);
            if (!title.equals("Bob")) {
                list.performItemClick(row, i, i);
            }
        }
        assertEquals("清除2条", clean.getText().toString());

        tap(clean);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Activity done = show(result).get();
        // The listener cancels exactly the chosen ones; the ongoing one and Bob's stay.
        assertEquals(Arrays.asList("Playing", "Bob"), Arrays.stream(service.getActiveNotifications())
                .map(n -> n.getNotification().extras.getString(Notification.EXTRA_TITLE)).sorted(Comparator.reverseOrder()).collect(Collectors.toList()));
        // The result screen animates before showing the count, hence the long wait.
        app.until("the clean animation", () -> text(done, R.id.status_text).contains("已清理 2条 通知"), 20000);
    }
}
