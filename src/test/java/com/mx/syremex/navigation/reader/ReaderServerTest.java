package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;

import com.mx.syremex.MxBrowserActivity;

import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReaderServerTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void tapLast(MxBrowserActivity activity) throws InterruptedException {
        activity.openUrl("mx://reader", false);
        settle();
        GridView grid = (GridView) ((ViewGroup) activity.getViewManager().getActiveView()).getChildAt(0);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        settle();
    }

    @Test
    public void subscribingFetchesTheServersChannelsAndAChannelShowsItsNewsNewestFirst() throws Exception {
        LocalServer.start();
        // a fresh process: the reader manager of an earlier test's application goes
        java.lang.reflect.Field instance = ReaderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // the first tap finds no channel list yet and fetches it; the second opens the subscriptions
        tapLast(activity);
        tapLast(activity);
        assertEquals("mx://subscribe", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ReaderDatabase.hasSection("tech", ReaderConfig.getClientTag()));

        activity.openUrl("mx://news/world", false);
        settle();
        ArrayList<ReaderItem> items = ReaderDatabase.getSectionItems("world");
        assertEquals(3, items.size());
        assertEquals("City library opens at night", items.get(0).title);
    }
}
