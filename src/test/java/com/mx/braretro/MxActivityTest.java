/*
 * Starts the browser and opens the history page in the same tab. It then checks that the tool
 * bar's first two buttons step back and forward between the home view and the history view, and
 * that the back key returns to the home view.
 */
package com.mx.braretro;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.history.MxHistoryClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxActivityTest {

    @Test
    public void toolBarAndBackKeyMoveThroughTheViewsOfATab() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewManager<ClientView> tabs = activity.getViewManager();
        ClientView home = tabs.getActiveView();
        // false keeps the history page in the current tab, so home and history are two views of
        // one tab.
        activity.openUrl("mx://his", false);
        ClientView history = tabs.getActiveView();
        assertTrue(history instanceof MxHistoryClientView);
        MxToolBar toolBar = (MxToolBar) activity.findViewById(R.id.mx_tool_bar);

        toolBar.getChildAt(0).performClick();
        assertSame(home, tabs.getActiveView());
        toolBar.getChildAt(1).performClick();
        assertSame(history, tabs.getActiveView());
        // isShown needs the view to be attached and visible, so stepping forward must display it
        // again.
        assertTrue(((android.view.View) history).isShown());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(home, tabs.getActiveView());
    }
}
