/*
 * Activity-bound ad container whose constructors and lifecycle hooks keep no state; the
 * two-argument constructor passes an empty code id, and release only calls
 * AdConfig.isExtraEnabled().
 */
package app.interstitial;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import app.settings.AdConfig;

public class AdContainer {
    public AdContainer(Activity activity, ViewGroup parentView) {
        this(activity, parentView, "");
    }

    public AdContainer(Activity activity, ViewGroup container, String codeId) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }


    public void onPause() {
    }

    public void release() {
        AdConfig.getInstance().isExtraEnabled();
    }

}
