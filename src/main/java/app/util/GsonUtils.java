package app.util;

import com.google.gson.Gson;

/**
 * JSON to and from objects through one shared Gson instance.
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so one is shared by all callers.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
