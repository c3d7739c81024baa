/*
 * Polls the device's total received bytes once a second on a Timer thread and posts the amount
 * received per interval, in KB rounded to one decimal, to a Handler as message what 1.
 * startPolling seeds the baseline and replaces any running timer; stopPolling cancels it. The
 * app's uid is looked up at construction into a static field.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor implements Serializable {
    public Context context;
    public Handler handler;
    public Timer timer = null;

    /**
     * Baseline from the previous sample; 0 means there is none yet, so the first reading yields
     * 0.0.
     */
    public long lastTotalBytes = 0L;
    /**
     * Reset to 1 after each post, and stateOn is 1, so while state stays at 1 every tick posts a
     * message.
     */
    public int state = 1;
    public final int stateOn = 1;
    public static int uid;

    public TrafficMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        uid = queryUid();
    }

    public static long readTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    public double getSpeedKb() {
        double speedKb = 0.0;
        long lastBytes;

        long newBytes = readTotalRxBytes();

        // Without a baseline the difference is forced to 0, so the whole total since boot is never
        // reported as one interval's traffic.
        if (lastTotalBytes == 0L) {
            lastBytes = newBytes;
        } else {
            lastBytes = lastTotalBytes;
        }

        long netBytes = newBytes - lastBytes;
        // Divides by 1024 with no time term, so the value is KB per tick: 512000 new bytes in one
        // tick gives 500.0.
        speedKb = netBytes / 1024.0;

        lastTotalBytes = newBytes;

        BigDecimal decimal = new BigDecimal(speedKb);
        // Rounds half up to one decimal, so 1.25 becomes 1.3.
        BigDecimal roundedDecimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);

        return roundedDecimal.doubleValue();
    }

    public int queryUid() {
        PackageManager pm = context.getPackageManager();
        // Stays -1 when the package lookup fails.
        int uid = -1;

        try {
            uid = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return uid;
    }

    public void startPolling() {
        // Seeding here makes the first tick report traffic since polling started rather than 0.
        lastTotalBytes = readTotalRxBytes();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timer == null) {
            timer = new Timer();
            // Runs on the timer's own thread, so the Handler carries the value to its thread; the
            // first run comes after 1 s and then every 1 s.
            timer.schedule(new TimerTask() {
                public void run() {
                    if (state == stateOn) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = getSpeedKb();
                        handler.sendMessage(msg);
                        state = 1;
                    } else {
                        state++;
                    }
                }
            }, 1000L, 1000L);
        }
    }

    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
