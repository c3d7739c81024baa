package app.util2;

import android.content.Context;

/**
 * 获取手机屏幕相关参数
 */
public final class DisplayUtils {

    /**
     * 获取手机屏幕宽度.
     *
     * @param context 上下文
     * @return 手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Width in raw pixels for the current orientation, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
