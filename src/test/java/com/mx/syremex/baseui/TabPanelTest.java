package com.mx.syremex.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabPanelTest {
    private final List<String> calls = new ArrayList<String>();

    private final TabPanelCallback callback = new TabPanelCallback() {
        public boolean isTabClosable(int index) {
            return true;
        }

        public void selectTab(int index) {
            calls.add("select " + index);
        }

        public void hide() {
        }

        public void reset() {
            calls.add("reset");
        }

        public void showTab(int index, boolean animate) {
            calls.add("show " + index);
        }
    };

    @Test
    public void tapsOnTheStripReachTheHost() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TabPanel panel = new TabPanel(activity, callback);
        activity.setContentView(panel.rootView);
        panel.addTab("one");
        panel.addTab("two");
        panel.selectTab(1);
        ShadowLooper.idleMainLooper();
        assertTrue(panel.tabStrip.getChildAt(1).isSelected());

        panel.tabStrip.getChildAt(0).performClick();
        panel.tabStrip.getChildAt(0).performClick();
        assertTrue(panel.tabStrip.getChildAt(0).performLongClick());
        assertEquals("[show 0, select 0, reset]", calls.toString());

        panel.reset();
        assertEquals(0, panel.tabStrip.getChildCount());
    }
}
