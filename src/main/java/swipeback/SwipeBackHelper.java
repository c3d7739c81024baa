package swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.oc.cleanup.R;
import com.oc.cleanup.widget.swipe.SwipeBackLayout;

/**
 * Gives an activity swipe-back: call onActivityCreate in onCreate, onPostCreate in onPostCreate
 * (the content view exists by then) and onFinish after super.finish(). The activity's theme must
 * be translucent (android:windowIsTranslucent) with an opaque windowBackground, which moves onto
 * the content.
 */
public class SwipeBackHelper {

    private final Activity activity;

    private SwipeBackLayout swipeBackLayout;

    private boolean swipeBackEnabled;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the swipe layout; with enabled false the activity keeps its window as it is and the
     * layout is never attached.
     */
    public void onActivityCreate(boolean enabled) {
        swipeBackEnabled = enabled;
        // Inflated even when disabled, so getSwipeBackLayout and onFinish always have a layout
        // once onActivityCreate has run.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        if (enabled) {
            // A transparent window lets the previous activity show through during a swipe. The
            // theme's opaque windowBackground must then be drawn by the content.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);
        }
    }

    public void onPostCreate() {
        if (swipeBackEnabled) {
            swipeBackLayout.attachToActivity(activity);
        }
    }

    /**
     * After a swipe has already carried the content off screen, the exit animation is skipped.
     */
    public void onFinish() {
        if (swipeBackLayout.isSwipeFinished()) {
            // 0, 0 turns off both the enter and the exit animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
