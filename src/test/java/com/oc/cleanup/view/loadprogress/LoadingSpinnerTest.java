package com.oc.cleanup.view.loadprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;

import com.oc.cleanup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The file manager's busy spinner: 45 dp across at any density, eight bars that shrink and fade in
 * turn. (Robolectric runs animators to their end at once, so only their set-up can be checked.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class LoadingSpinnerTest {

    @Test
    public void spinnerIs45DpAcrossAndItsBarsStartInTurn() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.file_manager_main_layout, null);
        AVLoadingIndicatorView spinner = page.findViewById(R.id.loading_view);
        assertEquals(0xff1e7bf5, spinner.paint.getColor());
        spinner.setVisibility(View.VISIBLE);
        // Making the spinner visible does not yet create the animators; they are made on the first
        // layout, as the check below it shows.
        assertNull(spinner.indicator.animators);

        // The screen is fixed at 720 x 1280 px, so the spinner's size comes only from its 45 dp
        // (67.5 px, cut to 67).
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);
        // 45 dp at density 1.5 is 67 px.
        assertEquals(67, spinner.getMeasuredWidth());
        assertEquals(67, spinner.getMeasuredHeight());
        // The first layout makes a scale and a fade animator per bar, each bar 120 ms after the last.
        assertEquals(16, spinner.indicator.animators.size());
        for (int i = 0; i < 16; i++) {
            // i / 2 pairs the scale and fade animators of one bar: animators 0 and 1 start at 0
            // ms, and 14 and 15 start at 7 * 120 = 840 ms.
            assertEquals(i / 2 * 120L, spinner.indicator.animators.get(i).getStartDelay());
        }
    }
}
