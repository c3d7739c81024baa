package swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Switches an activity's window between translucent and opaque at run time, for swipe-back: an
 * opaque window is cheaper to draw, a translucent one shows the previous activity behind it.
 * Android 11+ has Activity#setTranslucent; earlier versions only have the hidden methods.
 * Either way the activity's theme must declare android:windowIsTranslucent.
 */
public class ActivityTransitionHelper {

    public static void convertFromTranslucent(Activity activity) {
        // R is API 30, where setTranslucent is public.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            // The window stays translucent, which only costs drawing time.
        }
    }

    public static void convertToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            // The hidden listener interface is matched by its simple name. If none matches,
            // listenerClass stays null, the method lookup below fails, and the catch handles it.
            Class<?> listenerClass = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    listenerClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // A null listener means no callback when the conversion completes. The activity's own
            // options are passed back unchanged.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            // The window stays opaque: the swipe still works, over a black background.
        }
    }
}
