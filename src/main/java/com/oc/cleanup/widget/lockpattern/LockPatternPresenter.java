package com.oc.cleanup.widget.lockpattern;

import java.util.List;

/**
 * Listens to a LockPatternView and passes each finished pattern on to the screen's
 * PatternListener, which decides what the pattern means (set, confirm or verify).
 */
public class LockPatternPresenter implements LockPatternView.OnPatternListener {

    /** The view whose patterns this presenter passes on. */
    private final LockPatternView lockPatternView;

    private PatternListener patternListener;

    public LockPatternPresenter(LockPatternView lockPatternView) {
        this.lockPatternView = lockPatternView;
    }

    public void setPatternListener(PatternListener patternListener) {
        this.patternListener = patternListener;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // With no listener set, the pattern is dropped.
        if (patternListener != null) {
            // This is the view's own live list, which the next touch or clearPattern empties. Copy
            // it to keep it.
            patternListener.onPatternDetected(pattern);
        }
    }

    public interface PatternListener {
        void onPatternDetected(List<LockPatternView.Cell> pattern);
    }
}
