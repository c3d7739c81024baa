package config;

/**
 * Kinds of clean handed to the result screen as the int extra "cleanResultType", plus the strings
 * shared by the cleaners and the network layer.
 * <p>
 * The result screen only tells storage, notification and memory apart, so every file clean has
 * the value of STORAGE and the speed-up has the value of OPTIMAL.
 */
public class CleanType {
    /** Nothing was cleaned: the finish view shows its plain state. */
    public static final int CLEAN = 0;
    /** Files were deleted ("存储空间"). */
    public static final int STORAGE = 1;
    /** Memory was freed ("内存"); with nothing to free the result reads "已是最佳状态". */
    public static final int OPTIMAL = 2;
    /** Notifications were cleared ("通知"). */
    public static final int NOTIFICATION = 3;

    /**
     * Aliases let callers name their own clean while the result screen still receives one of its
     * three values. Adding a kind it cannot tell apart means mapping it onto one of these.
     */
    public static final int SPEED_UP = OPTIMAL;
    public static final int HEAD_CLEAN = STORAGE;
    public static final int SYSTEM_CLEAN = STORAGE;
    public static final int SPECIAL = STORAGE;

    /**
     * User-Agent header of every request. It starts as the runtime's own HTTP agent, so it is never
     * null.
     */
    public static String userAgent = System.getProperty("http.agent", "");

    /** Name of the chat app whose clean ran last. */
    public static String currentApp;

    /** Name of the special clean that ran last. */
    public static String typeName;

    /** Name of the clean type that ran last. */
    public static String currentType;
}
