/*
 * Snapshots a battery broadcast's extras into fields, together with a capacity figure supplied by
 * the caller, and derives charge figures from that capacity and the level. getRemainingCharge
 * scales capacity by level taken as a percentage. Each ratio divides that remaining charge by
 * capacity/3000 times a fixed factor.
 */
package app.cleaner;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * 数据模型类，封装电池状态信息
 */
public class BatteryStatus {
    public int status;
    public int health;
    public boolean present;
    public int level;
    public int scale;
    public int iconSmall;
    public int plugged;
    public int voltage;
    /**
     * Filled from an int extra, so it holds the raw reported number as a float.
     */
    public float temperature;
    public String technology;

    public final float getScaled350() {
        return getCapacityUnit() * 350.0f;
    }

    public final float getScaled320() {
        return getCapacityUnit() * 320.0f;
    }

    public final float getScaled400() {
        return getCapacityUnit() * 400.0f;
    }

    public final float getScaled250() {
        return getCapacityUnit() * 250.0f;
    }

    /**
     * Capacity divided by 3000: a capacity of 4500 gives 1.5. A capacity of 0 gives 0 here and 0
     * remaining charge, so every ratio becomes 0/0, which is NaN in float.
     */
    public final float getCapacityUnit() {
        return (float) capacity / 3000.0f;
    }

    public int getHealth() {
        return health;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Remaining charge over capacity/3000*350; with capacity 3000 and level 70 that is 2100 / 350
     * = 6.0.
     */
    public final float getRatio350() {
        return getRemainingCharge() / getScaled350();
    }

    public final float getRatio320() {
        return getRemainingCharge() / getScaled320();
    }

    public final float getRatio400() {
        return getRemainingCharge() / getScaled400();
    }

    /**
     * Treats level as a percentage of capacity and ignores scale: capacity 4000 at level 50 gives
     * 2000.
     */
    public final float getRemainingCharge() {
        return (float) capacity / 100.0f * level;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getScale() {
        return scale;
    }

    public int getStatus() {
        return status;
    }

    public final float getRatio250() {
        return getRemainingCharge() / getScaled250();
    }

    public String getTechnology() {
        return technology;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    /**
     * Stored as a double and cast to float in each derived getter.
     */
    public double capacity;

    /**
     * Extras missing from the intent default to 0 or false, and technology to null.
     */
    public BatteryStatus(Intent intent, double capacity) {
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        this.capacity = capacity;
    }
}
