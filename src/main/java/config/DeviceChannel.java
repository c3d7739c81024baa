package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.oc.cleanup.CleanApp;

import app.settings.AdConfig;
import app.util.PrefsFacade;

/**
 * Channel facts of this install: the distribution channel and its switch, the channel and version
 * code the app was first installed with, and the memory-clean figures the server config sets
 * (AdConfig's mcv values).
 */
public class DeviceChannel {
    public static DeviceChannel instance;

    public static DeviceChannel getInstance() {
        if (instance == null) {
            instance = new DeviceChannel();
        }
        return instance;
    }

    /**
     * The distribution channel, read from the asset app_cfg.dat ("UNKNOWN" when it has none).
     */
    public String getChannel() {
        return CleanApp.getInstance().getChannel();
    }

    /**
     * False on the audit channels, where the app keeps its optional prompts quiet.
     */
    public boolean isEnabled() {
        return CleanApp.getInstance().isEnabled();
    }

    /**
     * Click id of the ad that led to this install; empty when the install did not come from one.
     */
    public String ocpClick() {
        return PrefsFacade.getString("ocp_click", "");
    }

    /**
     * The channel of the first start, stored then and kept across updates from other channels.
     */
    public String getOrigChannel() {
        String origChannel = PrefsFacade.getString("orig_channel", "");
        // Empty means nothing was stored yet. The first call fixes the value, so later calls
        // return it even after the channel changes.
        if (TextUtils.isEmpty(origChannel)) {
            origChannel = getChannel();
            PrefsFacade.setString("orig_channel", origChannel);
        }
        return origChannel;
    }

    /**
     * The version code of the first start, stored then and kept across updates.
     */
    public long getOrigVersionCode() {
        long origVersionCode = PrefsFacade.getLong("orig_version_code", 0);
        // 0 means not yet stored. If the package lookup fails, 0 is stored, so the next call tries
        // the lookup again.
        if (origVersionCode == 0) {
            Context context = CleanApp.getInstance();
            try {
                origVersionCode = PackageInfoCompat.getLongVersionCode(
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            PrefsFacade.setLong("orig_version_code", origVersionCode);
        }
        return origVersionCode;
    }

    /**
     * How long a memory reading stays valid before it is measured again, in ms.
     */
    public long getCleanInterval() {
        // The config holds seconds, so 30 gives 30000 ms. The long factor keeps the product in
        // long arithmetic.
        return AdConfig.getInstance().getMcvDuration() * 1000L;
    }

    /**
     * 0 makes the home screen reload the saved memory reading on every refresh.
     */
    public int getInitState() {
        // Any other value keeps the saved reading until getCleanInterval has passed.
        return AdConfig.getInstance().getMcvType();
    }

    /**
     * Share of the memory reading left after a speed-up, in thousandths (800 keeps 80%).
     */
    public int getCleanFactor() {
        return AdConfig.getInstance().getMcvRt();
    }
}
