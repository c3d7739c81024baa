package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The battery screen, started directly since nothing opens it, fed by the system's battery broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().agreed();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * With a scale of 100 the level is the percentage. Voltage is in millivolts (4180 shows as
     * "4.18 V") and temperature in tenths of a degree (315 shows as "31.5° C").
     */
    private static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    private String text(BatteryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryStateAndFollowsItsChanges() throws Exception {
        // Sent sticky and before the start, so the screen's receiver gets the current state as
        // soon as it registers.
        app.context().sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
        BatteryActivity screen = (BatteryActivity) app.start(new Intent(app.context(), BatteryActivity.class));
        assertEquals("50%", text(screen, R.id.tv_batterytext));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_charge).getVisibility());
        assertEquals("正在充电", text(screen, R.id.state));
        assertEquals("USB", text(screen, R.id.plug));
        assertEquals("50%", text(screen, R.id.level));
        assertEquals("4.18 V", text(screen, R.id.voltage));
        assertEquals("31.5° C", text(screen, R.id.temperature));
        assertEquals("Li-ion", text(screen, R.id.technology));
        assertEquals("良好", text(screen, R.id.health));
        // Time estimates from the charge left (minutes cut off, not rounded).
        assertEquals("剩余续航时长：6小时", text(screen, R.id.tv_cur_batterylife));
        assertEquals("3小时44分钟", text(screen, R.id.phonetime));
        assertEquals("4小时17分钟", text(screen, R.id.movietime));
        assertEquals("4小时41分钟", text(screen, R.id.nettime));

        // This replaces the sticky intent and also reaches the receiver the open screen has
        // registered.
        app.context().sendStickyBroadcast(battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        // The broadcast is delivered on the main looper, so it must idle before the screen shows
        // the change.
        app.idle(100);
        assertEquals("80%", text(screen, R.id.tv_batterytext));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_charge).getVisibility());
        assertEquals("正在放电", text(screen, R.id.state));
        // A plugged value of 0 means no power source.
        assertEquals("未接电源", text(screen, R.id.plug));
    }
}
