package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start as a user meets it: the agreement, then the main screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void firstStartShowsAgreementThenMainScreenWithThreeTabs() throws Exception {
        // Started from the launcher, as a user would start it.
        Activity splash = app.launch();
        assertTrue(splash instanceof SplashExActivity);
        DialogFragment protocol = (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager().findFragmentByTag("protocol");
        Dialog dialog = protocol.getDialog();
        assertTrue(dialog.isShowing());
        // Nothing is stored until the user agrees.
        assertFalse(splash.getSharedPreferences("share_pro", Context.MODE_PRIVATE).getBoolean("pro_agree", false));

        dialog.findViewById(R.id.btn_positive).performClick();
        // Leaves the splash time to finish and start the main screen.
        app.idle(2500);
        assertTrue(splash.getSharedPreferences("share_pro", Context.MODE_PRIVATE).getBoolean("pro_agree", false));
        assertTrue(splash.isFinishing());

        Activity main = app.next(splash);
        assertTrue(main instanceof MainActivity);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Counting the tabs only works because RealTabHostShadow leaves the indicators in the
        // TabWidget.
        assertEquals(3, tabs.getTabCount());
        String[] labels = {"清理", "工具", "我的"};
        for (int i = 0; i < 3; i++) {
            // Each indicator is the app's own layout, with its label in tab_tv_text.
            TextView label = tabs.getChildTabViewAt(i).findViewById(R.id.tab_tv_text);
            assertEquals(labels[i], label.getText().toString());
        }
    }
}
