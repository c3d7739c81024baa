package com.oc.cleanup;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list and never add their
 * indicators to the TabWidget, so MainActivity's tab setup (getTabWidget().getChildAt(i)) would
 * find no child. These shadows implement nothing, so the framework's TabHost runs as on a device.
 * Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * The TabSpec shadow is replaced too, so the framework's TabSpec code builds the indicator
     * views that TabHost adds to the TabWidget.
     */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
