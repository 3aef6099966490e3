package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mx.syremex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserFrameLayoutTest {

    @Test
    public void barsCollapseInCompleteFullscreenAndComeBackWhenLeavingIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BrowserFrameLayout frame = (BrowserFrameLayout) View.inflate(activity, R.layout.mx_main_frame, null);
        final List<String> states = new ArrayList<String>();
        frame.setBarStateListener(new BarStateListener() {
            @Override
            public void onExpanded() {
                states.add("expanded");
            }

            @Override
            public void onCollapsed() {
                states.add("collapsed");
            }
        });

        frame.toolbarMode = 2;
        frame.setFullScreen(true);
        assertFalse(frame.isToolbarsShown());
        assertEquals(0, frame.topContainer.getLayoutParams().height);
        assertEquals(0, frame.bottomContainer.getLayoutParams().height);

        frame.setFullScreen(false);
        assertTrue(frame.isToolbarsShown());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.mx_frame_bottom_height),
                frame.bottomContainer.getLayoutParams().height);
        assertEquals("[collapsed, expanded]", states.toString());
    }
}
