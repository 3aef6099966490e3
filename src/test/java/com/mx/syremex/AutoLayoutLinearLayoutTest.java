/*
 * Lays out three fixed-size children in a wrapping layout exactly 100 px wide and checks that the
 * third child moves to a second row.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLayoutLinearLayoutTest {

    @Test
    public void childrenThatDoNotFitStartANewRow() {
        AutoLayoutLinearLayout layout = new AutoLayoutLinearLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            tag.setMinimumWidth(40);
            tag.setMinimumHeight(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 20);
            params.leftMargin = 5;
            params.topMargin = 5;
            layout.addView(tag, params);
        }
        // Each child takes 45 px across (a 5 px margin plus 40). The second child starts at 45 + 5
        // = 50 and ends at 90, so the third would end at 135, and it wraps back to left 5.
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // Rows are 25 px tall (5 + 20), so the second row's child sits at 25 + 5 = 30 and ends at
        // 50, which is the measured height.
        assertEquals(50, layout.getMeasuredHeight());
        assertEquals(50, layout.getChildAt(1).getLeft());
        assertEquals(5, layout.getChildAt(2).getLeft());
        assertEquals(30, layout.getChildAt(2).getTop());
    }
}
