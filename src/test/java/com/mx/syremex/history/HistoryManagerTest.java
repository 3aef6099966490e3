/*
 * Tests the history store at two levels. Some tests write the user database's history table
 * directly and call HistoryManager or HistoryDatabase. Others run end to end: visit starts a
 * browser and feeds its web view client page events by hand until rows appear, and a
 * HistoryActivity screen then reads those rows back. shown flattens the screen's adapter into
 * urls, opening host groups, and rowMenu picks a context menu entry by its title. Each test that
 * starts a browser pauses, stops and destroys it at the end.
 */
package com.mx.syremex.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.BrowserDatabaseHelper;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudJobsTest;
import com.mx.syremex.navigation.QuickDialDb;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MxMenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void removeExpiredKeepsTheMostRecentlyVisitedWhateverTheirAge() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        db.delete("history", null, null);
        // Inserting MAX_HISTORY_ENTRIES + 2 rows leaves two to trim. Every other row has
        // last_visit 1 to n-1, below n + 1000, so site0 must be left and must sort first by
        // last_visit descending.
        int n = HistoryDatabase.MAX_HISTORY_ENTRIES + 2;
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put("url", "http://site" + i + ".example/");
            // the first row added is the one visited last
            v.put("last_visit", i == 0 ? n + 1000 : i);
            db.insert("history", null, v);
        }
        HistoryManager.removeExpired();
        Cursor c = db.query("history", new String[] { "url" }, null, null, null, null, "last_visit DESC");
        assertEquals(HistoryDatabase.MAX_HISTORY_ENTRIES, c.getCount());
        c.moveToFirst();
        assertEquals("http://site0.example/", c.getString(0));
        c.close();
    }

    @Test
    public void quickAddStatusStaysOnEveryDaysRowOfAListedUrl() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        db.delete("history", null, null);
        // The same url gets two rows with different last_visit values, both with status 1. After
        // updateQuickAddStatus with that url listed, both rows must still count, not just one.
        for (long day : new long[] { 1000, 90000000 }) {
            ContentValues v = new ContentValues();
            v.put("url", "http://dial.example/");
            v.put("last_visit", day);
            v.put("status", 1);
            db.insert("history", null, v);
        }
        ArrayList<String> listed = new ArrayList<String>();
        listed.add("http://dial.example/");
        HistoryDatabase.updateQuickAddStatus(listed);
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "history", "status = 1"));
    }

    @Test
    public void pagesVisitedInATabAreListedByHostOnTheHistoryScreenUntilCleared() throws Exception {
        // the second page is reached by a link
        ActivityController<MxBrowserActivity> start = visit("http://news.example/a", "http://news.example/b");

        HistoryActivity screen = Robolectric.setupActivity(HistoryActivity.class);
        // Both pages share a host, and b, visited after a, is listed first.
        assertEquals("[http://news.example/b, http://news.example/a]", shown(screen).toString());
        // Clicking the toolbar's second child only opens a confirmation dialog. Nothing is removed
        // until its positive button is clicked.
        screen.getToolBar().getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // The list is polled until the adapter has no rows, rather than checked right after the
        // click.
        CloudJobsTest.waitFor(() -> shown(screen).isEmpty());
        start.pause().stop().destroy();
    }

    @Test
    public void deletingASitesRowsWaitsForTheConfirmation() throws Exception {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        ActivityController<MxBrowserActivity> start = visit("http://news.example/a", "http://news.example/b", "http://news.example/c");
        HistoryActivity screen = Robolectric.setupActivity(HistoryActivity.class);
        CloudJobsTest.waitFor(() -> shown(screen).size() == 3);

        rowMenu(screen, "Delete all from this site");
        // Declining with the negative button must leave all three rows in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
        boolean[] queueRun = new boolean[1];
        // Waiting for a marker task on the BackgroundExecutor means the row count is read only
        // after that executor has reached work submitted after the click.
        BackgroundExecutor.getInstance().submit(() -> queueRun[0] = true);
        CloudJobsTest.waitFor(() -> queueRun[0]);
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "history"));

        rowMenu(screen, "Delete all from this site");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        CloudJobsTest.waitFor(() -> DatabaseUtils.queryNumEntries(db, "history") == 0);
        start.pause().stop().destroy();
    }

    @Test
    public void historyRowMenuAddsToQuickDialOnceAndOpensTheRowBehindTheBrowsersTab() throws Exception {
        ActivityController<MxBrowserActivity> start = visit("http://shop.example/");
        MxBrowserActivity browser = start.get();
        HistoryActivity screen = Robolectric.setupActivity(HistoryActivity.class);
        CloudJobsTest.waitFor(() -> shown(screen).size() == 1);
        // The tab count and the front view are saved so that "Open in background" can be shown to
        // add exactly one tab without changing the active view.
        int tabs = browser.getViewManager().getGroupCount();
        Object front = browser.getViewManager().getActiveView();

        rowMenu(screen, "Add to quick dial");
        CloudJobsTest.waitFor(() -> QuickDialDb.existsByUrl("http://shop.example/"));
        CloudJobsTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String added = ShadowToast.getTextOfLatestToast();
        // Adding the same url again must show a toast different from the first one, namely the
        // string resource at the given id.
        rowMenu(screen, "Add to quick dial");
        CloudJobsTest.waitFor(() -> !added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getText(0x7f0d016d), ShadowToast.getTextOfLatestToast());

        rowMenu(screen, "Open in background");
        CloudJobsTest.waitFor(() -> browser.getViewManager().getGroupCount() == tabs + 1);
        assertEquals(front, browser.getViewManager().getActiveView());
        start.pause().stop().destroy();
    }

    /**
     * Empties the history, starts the browser on the first url and has its engine report each url
     * as a page it shows; returns once the history holds them all.
     */
    private static ActivityController<MxBrowserActivity> visit(String... urls) throws Exception {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        db.delete("history", null, null);
        // The first url is passed as a VIEW intent, so the browser starts on it.
        ActivityController<MxBrowserActivity> start = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]))).setup();
        WebView web = CloudJobsTest.webView((ViewGroup) start.get().getViewManager().getActiveView());
        for (String url : urls) {
            // Each url is reported as started and then as a visited-history update, in that order,
            // as during a real navigation.
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        }
        // The wait ends only when the row count equals the number of urls, so each url must yield
        // exactly one row.
        CloudJobsTest.waitFor(() -> DatabaseUtils.queryNumEntries(db, "history") == urls.length);
        return start;
    }

    /** Long-presses the screen's first row and picks the named entry of its menu. */
    private static void rowMenu(HistoryActivity screen, String entry) {
        // Idling the main looper first lets pending adapter changes reach the list.
        ShadowLooper.idleMainLooper();
        ListView list = ((MxHistoryClientView) screen.getViewManager().getActiveView()).listView;
        // Measuring and laying out the list at 480x800 creates its row views. Without this the
        // list has no children to long-press.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getChildCount() - 1).showContextMenu();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mx_popup_menu_listview);
        // Every entry whose title matches is clicked. An unknown title clicks nothing, and the
        // caller's next wait or assertion then fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(((MxMenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, 0);
            }
        }
    }

    /** The addresses the history screen lists, host groups opened. */
    private static List<String> shown(HistoryActivity screen) {
        HistoryExpandableAdapter rows = ((MxHistoryClientView) screen.getViewManager().getActiveView()).adapter;
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < rows.getGroupCount(); i++) {
            // A group is either a single HistoryItem or a HistoryHostGroup whose items are added
            // in their stored order. Any other group type adds nothing.
            Object row = rows.getGroup(i);
            if (row instanceof HistoryItem) {
                urls.add(((HistoryItem) row).url);
            } else if (row instanceof HistoryHostGroup) {
                for (HistoryItem item : ((HistoryHostGroup) row).histories) {
                    urls.add(item.url);
                }
            }
        }
        return urls;
    }
}
