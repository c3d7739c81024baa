package com.oc.cleanup.widget.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pattern drawn on the lock view reaches the screen's listener, is saved, and only it unlocks. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    /**
     * Every pattern the presenter passes on, oldest first; draw() reads the newest.
     */
    private final List<List<LockPatternView.Cell>> detected = new ArrayList<>();

    /** Drags a finger through the centres of the given cells ("row column" digits) on a 300 px view. */
    private List<LockPatternView.Cell> draw(LockPatternView view, String... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells are 100 px squares on the 300 px view, so a cell's centre is 50 + 100 times
            // its digit: "21" is at x 150, y 250.
            float x = 50 + 100 * (cells[i].charAt(1) - '0');
            float y = 50 + 100 * (cells[i].charAt(0) - '0');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
        }
        // The newest detected pattern is taken as this draw's. If the listener did not fire, that
        // is an earlier pattern, or an IndexOutOfBoundsException on the first draw.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        return new ArrayList<>(detected.get(detected.size() - 1));
    }

    @Test
    public void drawnPatternIsSavedAndOnlyItUnlocks() {
        Context context = RuntimeEnvironment.getApplication();
        LockPatternView view = new LockPatternView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The view keeps itself square: offered 300 x 400, it measures 300 high.
        assertEquals(300, view.getMeasuredHeight());
        view.layout(0, 0, 300, 300);
        LockPatternPresenter presenter = new LockPatternPresenter(view);
        view.setOnPatternListener(presenter);
        presenter.setPatternListener(pattern -> detected.add(new ArrayList<>(pattern)));

        // Top-left to top-right passes over the top-middle dot, which joins the pattern; then down
        // the right column, again over its middle dot.
        List<LockPatternView.Cell> chosen = draw(view, "00", "02", "22");
        // patternToString numbers the cells 1 to 9 by rows, so 00, 01, 02, 12, 22 read "12369" and
        // 00, 10, 21 read "18".
        assertEquals("12369", LockPatternUtils.patternToString(chosen));
        // A knight's move jumps over no dot.
        assertEquals("18", LockPatternUtils.patternToString(draw(view, "00", "21")));

        // The one-argument store has no pattern yet, so the first check fails.
        LockPatternUtils appLock = new LockPatternUtils(context);
        LockPatternUtils privacy = new LockPatternUtils(context, "privacy_gesture.key");
        assertFalse(appLock.checkPattern(chosen));
        appLock.saveLockPattern(chosen);
        // The same cells drawn one by one match the saved pattern.
        assertTrue(appLock.checkPattern(draw(view, "00", "01", "02", "12", "22")));
        // The same dots in reverse order do not unlock, so order counts.
        assertFalse(appLock.checkPattern(draw(view, "22", "02", "00")));
        // A leading part of the pattern does not unlock either.
        assertFalse(appLock.checkPattern(LockPatternUtils.stringToPattern("1236")));
        // The privacy album keeps its own pattern.
        assertFalse(privacy.checkPattern(chosen));
    }
}
