/*
 * Checks the home screen's quick dial grid against a LocalServer started once for the class. Tests
 * start MxBrowserActivity and poll until the expected tiles appear, sleeping and moving the main
 * looper 100 ms ahead each round. titles and find walk the view tree to read or locate
 * MxQuickItemView tiles by their title text. tap starts a browser, clicks a tile and returns the
 * intent it started, and keeps the controller in browser for later lifecycle calls. Other tests
 * cover favicon refresh and the add screen's manual and most visited pages.
 */
package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calsano.mge.ui.MgeGameCenterActivity;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.cloud.CloudJobsTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /**
     * Collects tile titles depth first, in child order, without descending into a tile.
     */
    private static void titles(ViewGroup group, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof MxQuickItemView) {
                out.add(((TextView) group.getChildAt(i).findViewById(com.mx.syremex.R.id.qd_item_title)).getText().toString());
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                titles((ViewGroup) group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void aQuickDialKeepsItsIconWhenTheIconCannotBeFetched() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        ContentValues row = new ContentValues();
        row.put("url", "http://tides.example/");
        // The row starts with a non-null icon. After FavIconUpdateTask runs for that entry, the
        // icon must still be non-null.
        row.put("icon", new byte[] { 1, 2, 3 });
        long id = db.insert("mxquickdial", null, row);
        ArrayList<QuickDialEntry> entries = new ArrayList<QuickDialEntry>();
        entries.add(new QuickDialEntry(id, null, "http://tides.example/"));
        new FavIconUpdateTask(entries).execute();
        Cursor c = db.query("mxquickdial", new String[] { "icon" }, "_id = " + id, null, null, null, null);
        c.moveToFirst();
        assertNotNull(c.getBlob(0));
        c.close();
    }

    @Test
    public void freshInstallShowsTheUpdateServersQuickDials() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        List<String> shown = new ArrayList<String>();
        // Up to 100 rounds, until at least five tiles are found. The list is rebuilt each round,
        // so it always reflects the current grid.
        for (int i = 0; i < 100 && shown.size() < 5; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown.clear();
            titles((ViewGroup) activity.getViewManager().getActiveView(), shown);
        }
        assertEquals("[Search, News, Games, Feedback, Add]", shown.toString());
    }

    /** A Chinese device asks the portal's bare address for its update configuration. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void freshInstallInChineseShowsThePortalsQuickDials() throws Exception {
        // Repeats the fresh install test under a zh-rCN locale and expects the same tiles.
        freshInstallShowsTheUpdateServersQuickDials();
    }

    /**
     * Returns the first tile whose title matches. A non-tile group is returned from only if it
     * contains a match, otherwise the search goes on to the next sibling. Returns null if nothing
     * matches.
     */
    private static View find(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MxQuickItemView
                    && title.equals(((TextView) child.findViewById(com.mx.syremex.R.id.qd_item_title)).getText().toString())) {
                return child;
            } else if (!(child instanceof MxQuickItemView) && child instanceof ViewGroup && find((ViewGroup) child, title) != null) {
                return find((ViewGroup) child, title);
            }
        }
        return null;
    }

    private ActivityController<MxBrowserActivity> browser;

    /**
     * Each call starts a new browser. Clearing the earlier started activities makes sure the
     * returned intent comes from this click. If the tile never appears, item stays null and
     * performClick throws.
     */
    private Intent tap(String title) throws Exception {
        browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        MxBrowserActivity activity = browser.get();
        View item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            item = find((ViewGroup) activity.getViewManager().getActiveView(), title);
        }
        shadowOf(activity).clearNextStartedActivities();
        item.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingAQuickDialOpensItsUrl() throws Exception {
        Intent opened = tap("Search");
        assertEquals("com.mx.syremex.OPEN_CURRENT", opened.getAction());
        assertEquals(MxBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://search.example/", opened.getDataString());

        // the Games dial opens the game center
        browser.newIntent(tap("Games"));
        assertEquals(MgeGameCenterActivity.class.getName(), browser.get().getPackageManager()
                .resolveActivity(shadowOf(browser.get()).getNextStartedActivity(), 0).activityInfo.name);
    }

    @Test
    public void aQuickDialSavedOnTheAddScreenShowsOnTheHomeGridOnReturn() throws Exception {
        Intent opened = tap("Add");
        assertEquals("com.mx.quickdial.ADD_QUICKDIAL", opened.getAction());
        assertEquals(QuickDialAddActivity.class.getName(), opened.getComponent().getClassName());

        browser.pause();
        // Reloads the start queued before the tap run first.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        QuickDialAddActivity screen = Robolectric.buildActivity(QuickDialAddActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(com.mx.syremex.R.id.quick_dial_add_title)).setText("Tides");
        ((EditText) screen.findViewById(com.mx.syremex.R.id.quick_dial_add_url)).setText("http://tides.example/");
        screen.findViewById(com.mx.syremex.R.id.quick_dial_add_save).performClick();
        // The wait for the url in QuickDialDb comes before resuming, so the reload on resume can
        // find the new dial.
        CloudJobsTest.waitFor(() -> QuickDialDb.existsByUrl("http://tides.example/"));
        browser.resume();
        ViewGroup home = (ViewGroup) browser.get().getViewManager().getActiveView();
        for (int i = 0; i < 100 && find(home, "Tides") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(find(home, "Tides"));
    }

    @Test
    public void deletingAQuickDialInEditModeRemovesIt() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ViewGroup home = (ViewGroup) activity.getViewManager().getActiveView();
        View item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            item = find(home, "Games");
        }
        ((ViewGroup) item.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.getLeft() + 1, item.getTop() + 1, 0));
        item.performLongClick();
        View badge = item.findViewById(com.mx.syremex.R.id.qd_item_delete);
        // In edit mode, the tile's delete badge must be visible.
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        for (int i = 0; i < 100 && find(home, "Games") != null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> shown = new ArrayList<String>();
        titles(home, shown);
        // Games is removed and the remaining tiles keep their order.
        assertEquals("[Search, News, Feedback, Add]", shown.toString());
    }

    @Test
    public void aPageFromTheMostVisitedTabGoesOnTheQuickDialAndATapTakesItOff() throws Exception {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://often.example/"))).setup().get();
        WebView web = CloudJobsTest.webView((ViewGroup) browser.getViewManager().getActiveView());
        // Reporting the start page as started and visited puts it in history, which the most
        // visited page reads from.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://often.example/", null);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, "http://often.example/", false);
        QuickDialAddActivity screen = Robolectric.buildActivity(QuickDialAddActivity.class,
                new Intent("com.mx.quickdial.ADD_QUICKDIAL")).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        ListView list = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof QuickDialMostVisitedFragment) {
                list = (ListView) page.getView();
            }
        }
        ListView shown = list;
        CloudJobsTest.waitFor(() -> rowOf(shown, "http://often.example/") >= 0);
        shown.performItemClick(null, rowOf(shown, "http://often.example/"), 0);
        CloudJobsTest.waitFor(() -> QuickDialDb.existsByUrl("http://often.example/"));
        // After the first tap adds the dial, the row's add_to_qa column becomes 1, and a second
        // tap on the same row removes the dial.
        CloudJobsTest.waitFor(() -> addedFlag(shown) == 1);
        shown.performItemClick(null, rowOf(shown, "http://often.example/"), 0);
        CloudJobsTest.waitFor(() -> !QuickDialDb.existsByUrl("http://often.example/"));
    }

    /**
     * Each adapter item is a Cursor positioned on its row. Returns the index of the first row
     * whose url column matches, or -1 if none does.
     */
    private static int rowOf(ListView list, String url) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            if (url.equals(row.getString(row.getColumnIndex("url")))) {
                return i;
            }
        }
        return -1;
    }

    private static int addedFlag(ListView list) {
        // The row is looked up again on each call, because the adapter's contents can change
        // between polls.
        int row = rowOf(list, "http://often.example/");
        Cursor c = (Cursor) list.getAdapter().getItem(row);
        return c.getInt(c.getColumnIndex("add_to_qa"));
    }
}
