package display;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density-independent pixels to screen pixels.
 */
public class DensityUtils {

    public static float dpToPx(Resources resources, float dp) {
        // Scales by the display density: 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
