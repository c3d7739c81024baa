package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.oc.cleanup.CleanApp;

/**
 * One SharedPreferences file of the app, opened through the application context.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    private PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Opens the private preferences file with this name. CleanApp.instance must already be set.
     */
    public static PrefsStore create(String name) {
        // Built on the application context, so the prefs do not hold on to any activity.
        // getInstance must not be null yet.
        return new PrefsStore(CleanApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the new value.
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // defValue is returned only when the key is absent. A key stored with another type makes a
        // getter throw ClassCastException.
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }
}
