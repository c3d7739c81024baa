package app.util;

/**
 * Static access to the app's settings store. CleanApp.onCreate sets the store (prefs "cleanup")
 * before anything reads or writes through here.
 */
public class PrefsFacade {
    /**
     * Null until setStore. Every accessor throws NullPointerException before then.
     */
    private static PrefsStore store;

    /**
     * A later call sends all further reads and writes to the new store.
     */
    public static void setStore(PrefsStore prefsStore) {
        store = prefsStore;
    }

    public static long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        store.setLong(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        store.setBoolean(key, value);
    }

    public static String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        store.setString(key, value);
    }

    public static float getFloat(String key, float defValue) {
        return store.getFloat(key, defValue);
    }

    public static void setFloat(String key, float value) {
        store.setFloat(key, value);
    }

    /**
     * True once the key has been written, whatever its value.
     */
    public static boolean hasKey(String key) {
        // Tells a stored value equal to a default apart from a key that was never written.
        return store.hasKey(key);
    }
}
