package com.oc.cleanup.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.SoftManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app manager from the Tools tab: the user apps listed, one launched, one uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class SoftManagerTest extends ToolsTestBase {

    private String row(ListView list, int position, int id) {
        // A fresh row per call, with no recycled view, so nothing carries over from another
        // position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsUserAppsLaunchesOneAndReloadsAfterUninstall() throws Exception {
        install("com.example.notes", "Notes", "2.1", 0);
        install("com.example.maps", "Maps", "5.0.3", 0);
        // FLAG_SYSTEM keeps Dialer out of the list, which leaves 2.
        install("com.example.dialer", "Dialer", "1.0", ApplicationInfo.FLAG_SYSTEM);
        Activity screen = show(openEntry(1, R.id.ll_soft_manager)).get();
        ListView list = screen.findViewById(R.id.rv_running_app);
        // The list loads off the main thread; the adapter stays null until it lands.
        app.until("the app list", () -> list.getAdapter() != null, 10000);
        assertEquals(2, list.getAdapter().getCount());
        // The order of the two rows is not fixed, so Notes is found by name.
        int notes = row(list, 0, R.id.txt_app_name).equals("Notes") ? 0 : 1;
        // The second line shows versionName.
        assertEquals("2.1", row(list, notes, R.id.txt_app_desc));
        assertEquals("5.0.3", row(list, 1 - notes, R.id.txt_app_desc));

        View notesRow = list.getAdapter().getView(notes, null, list);
        assertNotNull(((ImageView) notesRow.findViewById(R.id.img_app_icon)).getDrawable());
        tap(notesRow.findViewById(R.id.btn_launch));
        Intent launched = shadowOf(screen).getNextStartedActivity();
        // The launch resolves to the MAIN/LAUNCHER activity that install registers.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), launched.getComponent());

        tap(notesRow.findViewById(R.id.btn_uninstall));
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());
        // The system removes it and says so; the list reloads without it.
        shadowOf(app.context().getPackageManager()).deletePackage("com.example.notes");
        app.context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        // Only the broadcast is delivered. The reload starts, but its result has not been handed
        // back yet.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The reload runs off the main thread; until it hands its list over, the ListView's list stays as shown.
        ((SoftManagerActivity) screen).loadTask.get(10, TimeUnit.SECONDS);
        // Still 2 while the hand-over waits on the main looper.
        assertEquals(2, list.getAdapter().getCount());
        app.until("the reloaded list", () -> list.getAdapter().getCount() == 1, 10000);
        assertEquals("Maps", row(list, 0, R.id.txt_app_name));
    }
}
