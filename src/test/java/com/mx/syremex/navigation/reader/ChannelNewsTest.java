package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowserActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelNewsTest {

    /**
     * 25 rounds of a 20 ms sleep and a main-looper idle, about half a second, so background
     * results get posted and then run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Builds the cell's view from the adapter and clicks it, using the position as the id too,
     * then settles.
     */
    private static void tap(GridView grid, int position) throws InterruptedException {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
    }

    @Test
    public void channelTapOnTheReaderPageOpensTheChannelsNewsList() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        activity.openUrl("mx://reader", true);
        settle();
        // The reader page's grid is the first child of the active view.
        GridView grid = (GridView) ((ViewGroup) activity.getViewManager().getActiveView()).getChildAt(0);

        tap(grid, 0);
        assertEquals("mx://news/default0", ((BrowserPage) activity.getViewManager().getActiveView()).getUrl());

        // The reader page is opened again and its grid looked up afresh, because the first tap
        // changed the active view.
        activity.openUrl("mx://reader", false);
        settle();
        grid = (GridView) ((ViewGroup) activity.getViewManager().getActiveView()).getChildAt(0);
        // The cell before the last opens favorites, section reader_bookmark. With nothing saved,
        // the view's last child shows the empty text.
        tap(grid, grid.getAdapter().getCount() - 2);
        MxReaderChannelNewsClientView favorites = (MxReaderChannelNewsClientView) activity.getViewManager().getActiveView();
        assertEquals("reader_bookmark", favorites.getSectionId());
        TextView empty = (TextView) favorites.getChildAt(favorites.getChildCount() - 1);
        assertEquals("No favorite news yet", empty.getText().toString());
    }

    @Test
    public void channelTapOnTheHomePagesReaderOpensTheChannelsNewsList() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        settle();
        // The loop keeps the last reader view found among the pager's children. If there is none,
        // reader stays null and the tap below fails.
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.getViewManager().getActiveView()).getChildAt(0);
        MxReaderQuickdialClientView reader = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MxReaderQuickdialClientView) {
                reader = (MxReaderQuickdialClientView) pager.getChildAt(i);
            }
        }

        // Cell 1 of the home reader grid is expected to open default1, while cell 0 on the reader
        // page opened default0.
        tap((GridView) reader.getChildAt(0), 1);

        assertEquals("mx://news/default1", ((BrowserPage) activity.getViewManager().getActiveView()).getUrl());
    }

    @Test
    public void newsUrlListsTheNewsFetchedFromTheReaderServerNewestFirst() throws Exception {
        MxReaderChannelNewsClientView news = openNewsFromTheServer("mx://news/default0");
        android.widget.ListView list = (android.widget.ListView) news.newsView.contentView;
        assertEquals(3, news.newsView.getNewsAdapter().getCount());
        // Row 0 is the newest item; its title and its source line are checked.
        View row = news.newsView.getNewsAdapter().getView(0, null, list);
        assertEquals("City library opens at night", ((TextView) row.findViewById(com.mx.syremex.R.id.title)).getText().toString());
        assertEquals("via Portal News", ((TextView) row.findViewById(com.mx.syremex.R.id.canvas_comment_count)).getText().toString());
    }

    @Test
    public void newsUrlOfASectionNotSubscribedListsItsFetchedNews() throws Exception {
        // A section the reader does not subscribe to still fetches and lists its three items.
        assertEquals(3, openNewsFromTheServer("mx://news/world").newsView.getNewsAdapter().getCount());
    }

    @Test
    public void aClosedNewsTabOpensNoCursorWhenItsSectionChanges() throws Exception {
        MxReaderChannelNewsClientView news = openNewsFromTheServer("mx://news/world");
        MxBrowserActivity activity = (MxBrowserActivity) news.getActivity();
        // Closing the tab is expected to close the adapter's cursor.
        activity.closeWindow(activity.getViewManager().getActiveGroup());
        assertTrue(news.newsView.getNewsAdapter().getCursor().isClosed());

        // A change notice for that section, sent after the close, must not swap in a new open
        // cursor.
        BroadcastRegistry.getInstance().sendBroadcast(
                new Intent("com.mx.syremex.action.news.db.changed").putExtra("sectionId", "world"));
        settle();
        assertTrue(news.newsView.getNewsAdapter().getCursor().isClosed());
    }

    /** Opens a news URL in the started browser and waits for the reader server's three items. */
    private MxReaderChannelNewsClientView openNewsFromTheServer(String url) throws Exception {
        // The server is started here because this class has no setup method.
        LocalServer.start();
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        activity.openUrl(url, true);
        MxReaderChannelNewsClientView news = (MxReaderChannelNewsClientView) activity.getViewManager().getActiveView();
        // Up to 20 settles, about 10 s, until the adapter exists and holds at least three items.
        // It returns quietly on timeout.
        for (int i = 0; i < 20 && (news.newsView.getNewsAdapter() == null || news.newsView.getNewsAdapter().getCount() < 3); i++) {
            settle();
        }
        return news;
    }

    @Test
    public void longPressOnTheReaderPageShowsTheDeleteBadges() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        activity.openUrl("mx://reader", true);
        settle();
        MxReaderQuickdialClientView reader = (MxReaderQuickdialClientView) activity.getViewManager().getActiveView();
        GridView grid = (GridView) reader.getChildAt(0);

        // Calls the long-click listener directly with cell 1 rather than simulating a press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        settle();

        assertTrue(reader.isEditMode());
    }
}
