package com.oc.cleanup.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Accessibility service base: keeps the connected instance in a static field and offers the two
 * actions the force-stop task needs, clicking a button by its text and pressing Back.
 */
public abstract class BaseAccessibilityService extends AccessibilityService {
    /**
     * The connected service, or null while none is connected; the subclass sets and clears it.
     */
    public static BaseAccessibilityService service;

    public static BaseAccessibilityService getService() {
        return service;
    }

    /**
     * Clicks the first enabled node in the active window whose text contains the given text, or
     * its nearest clickable ancestor. Returns false when there is no window or nothing to click.
     */
    public boolean clickByText(String text) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return false;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
        if (nodes == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : nodes) {
            if (!node.isEnabled()) {
                continue;
            }
            AccessibilityNodeInfo target = node;
            while (target != null && !target.isClickable()) {
                target = target.getParent();
            }
            if (target != null && target.isEnabled()) {
                return target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    public void goBack() {
        performGlobalAction(GLOBAL_ACTION_BACK);
    }
}
