package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mx.braretro.MxToolBar;
import com.mx.syremex.MxBrowserActivity;

import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReaderServerTest {

    /**
     * 50 rounds of a 20 ms sleep and a main-looper idle, about a second.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the server and, as in a fresh process, drops the reader manager of an earlier test's application. */
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        java.lang.reflect.Field instance = ReaderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Opens the reader page and taps the last cell of its grid, which is the first child of the
     * active view.
     */
    private static void tapLast(MxBrowserActivity activity) throws InterruptedException {
        activity.openUrl("mx://reader", false);
        settle();
        tapLast((GridView) ((ViewGroup) activity.getViewManager().getActiveView()).getChildAt(0));
    }

    @Test
    public void subscribingFetchesTheServersChannelsAndAChannelShowsItsNewsNewestFirst() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // the first tap finds no channel list yet and fetches it; the second opens the subscriptions
        tapLast(activity);
        tapLast(activity);
        assertEquals("mx://subscribe", shadowOf(activity).getNextStartedActivity().getDataString());
        // The fetch stored the server's tech channel under this client's tag.
        assertTrue(ReaderDatabase.hasSection("tech", ReaderConfig.getClientTag()));

        activity.openUrl("mx://news/world", false);
        settle();
        // Opening the news URL fetched the world section's items, which are read back newest
        // first.
        ArrayList<ReaderItem> items = ReaderDatabase.getSectionItems("world");
        assertEquals(3, items.size());
        assertEquals("City library opens at night", items.get(0).title);
    }

    private static void tapLast(GridView grid) throws InterruptedException {
        // The last cell is the one that fetches the channel list or leads to the subscribe page.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        settle();
    }

    /** On mx://subscribe, taps the first category's channel and goes back to the home page. */
    private static void toggleFirstChannel(ActivityController<MxBrowserActivity> browser, GridView grid) throws Exception {
        tapLast(grid);
        // The intent that the tap started is fed back to the browser as a new intent, so the
        // subscribe page opens in it.
        browser.newIntent(shadowOf(browser.get()).getNextStartedActivity());
        settle();
        // The channel list is the second child of the active view's first child.
        ListView channels = (ListView) ((ViewGroup) ((ViewGroup) browser.get().getViewManager().getActiveView()).getChildAt(0)).getChildAt(1);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        ((MxToolBar) browser.get().findViewById(com.mx.syremex.R.id.mx_tool_bar)).getChildAt(0).performClick();
        settle();
    }

    @Test
    public void theHomePagesReaderShowsTheChannelsDroppedOrAddedOnTheSubscribePage() throws Exception {
        ActivityController<MxBrowserActivity> browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        settle();
        ViewPager pager = (ViewPager) ((ViewGroup) browser.get().getViewManager().getActiveView()).getChildAt(0);
        // Page 2 of the home pager is the one holding the reader grid.
        pager.setCurrentItem(2);
        settle();
        GridView grid = null;
        // Keeps the grid of the last reader view found, and stays null if there is none.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MxReaderQuickdialClientView) {
                grid = (GridView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            }
        }
        // the first tap fetches the channel list, whose channels join the grid when it is shown again
        tapLast(grid);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        settle();
        // The cell count after the fetch is the baseline for both toggles.
        int shown = grid.getCount();

        // The first toggle drops the channel, leaving one cell fewer; the second adds it back,
        // returning to the baseline.
        toggleFirstChannel(browser, grid);
        assertEquals(shown - 1, grid.getCount());
        toggleFirstChannel(browser, grid);
        assertEquals(shown, grid.getCount());
    }
}
