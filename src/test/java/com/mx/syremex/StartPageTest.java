package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mx.braretro.ClientView;
import com.mx.braretro.ViewManager;
import com.mx.syremex.multiplesdk.MxWebClientViewV8;
import com.mx.syremex.navigation.MxBrowserHomeView;
import com.mx.syremex.navigation.MxBrowserHomeViewTablet10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    /**
     * Uses setup(saved) when a saved Bundle is given, so the activity goes through its restore
     * path; otherwise it is a fresh start.
     */
    private static ActivityController<MxBrowserActivity> start(Intent intent, Bundle saved) {
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class, intent);
        if (saved == null) {
            controller.setup();
        } else {
            controller.setup(saved);
        }
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Returns the first view of the given tab group, cast to ClientView.
     */
    private static ClientView viewOf(ViewManager<ClientView> manager, int group) {
        return (ClientView) manager.getGroup(group).getViews().get(0);
    }

    @Test
    public void launcherNewTabAndCloseAllShowTheOneHomeView() {
        MxBrowserActivity activity = start(null, null).get();
        ClientView home = activity.getViewManager().getActiveView();
        assertTrue(home instanceof MxBrowserHomeView);
        // Asking the view control for an empty URL returns the same home instance, not a new one.
        assertSame(home, BrowserClientViewControl.getInstance().createClientView(""));

        activity.handleCommand(MxBrowserActivity.CMD_NEW_TAB, null);
        assertEquals(2, activity.getViewManager().getGroupCount());
        // The new tab shows the same home instance, so both groups hold one view object.
        assertSame(home, activity.getViewManager().getActiveView());

        activity.handleCommand(MxBrowserActivity.CMD_CLOSE_ALL, null);
        // Close-all leaves one group, still showing the home view.
        assertEquals(1, activity.getViewManager().getGroupCount());
        assertSame(home, activity.getViewManager().getActiveView());
    }

    @Test
    public void closingTheLastWebTabAndQuickDialUrlShowTheHomeView() {
        ActivityController<MxBrowserActivity> controller = start(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page")), null);
        MxBrowserActivity activity = controller.get();
        assertTrue(activity.getViewManager().getActiveView() instanceof MxWebClientViewV8);

        // Closing the only web tab leaves the home view in place rather than an empty window.
        activity.handleCommand(MxBrowserActivity.CMD_CLOSE_TAB, null);
        ClientView home = activity.getViewManager().getActiveView();
        assertTrue(home instanceof MxBrowserHomeView);

        // The quick-dial URL opens a second group showing the same home instance.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mx://qd")));
        assertEquals(2, activity.getViewManager().getGroupCount());
        assertSame(home, activity.getViewManager().getActiveView());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void quickDialUrlOnATenInchTabletShowsItsStartPage() {
        ActivityController<MxBrowserActivity> controller = start(null, null);
        ClientView home = controller.get().getViewManager().getActiveView();
        assertTrue(home instanceof MxBrowserHomeViewTablet10);

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mx://qd")));
        assertSame(home, controller.get().getViewManager().getActiveView());
    }

    @Test
    public void stoppedWindowSavesItsTabsAndTheRestartSharesOneHomeView() {
        ActivityController<MxBrowserActivity> controller = start(null, null);
        controller.get().handleCommand(MxBrowserActivity.CMD_NEW_TAB, null);
        Bundle saved = new Bundle();
        // State is saved after pause and stop, as when the window goes to the background.
        controller.pause().stop().saveInstanceState(saved);

        ActivityController<MxBrowserActivity> restarted = start(null, saved);
        ViewManager<ClientView> tabs = restarted.get().getViewManager();
        assertEquals(2, tabs.getGroupCount());
        assertTrue(viewOf(tabs, 0) instanceof MxBrowserHomeView);
        // After the restart both restored tabs hold the same home instance.
        assertSame(viewOf(tabs, 0), viewOf(tabs, 1));

        // A VIEW intent after the restore still opens a web tab.
        restarted.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page")));
        assertTrue(tabs.getActiveView() instanceof MxWebClientViewV8);
    }
}
