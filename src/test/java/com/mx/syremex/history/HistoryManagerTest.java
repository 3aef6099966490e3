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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void removeExpiredKeepsTheMostRecentlyVisitedWhateverTheirAge() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        db.delete("history", null, null);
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
    public void pagesVisitedInATabAreListedByHostOnTheHistoryScreenUntilCleared() throws Exception {
        BrowserDatabaseHelper.getInstance().getUserDatabase().delete("history", null, null);
        ActivityController<MxBrowserActivity> start = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/a"))).setup();
        MxBrowserActivity browser = start.get();
        WebView web = CloudJobsTest.webView((ViewGroup) browser.getViewManager().getActiveView());
        // the engine reports each page it shows, the second reached by a link
        for (String url : new String[] { "http://news.example/a", "http://news.example/b" }) {
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        }
        CloudJobsTest.waitFor(() -> DatabaseUtils.queryNumEntries(BrowserDatabaseHelper.getInstance().getUserDatabase(), "history") == 2);

        HistoryActivity screen = Robolectric.setupActivity(HistoryActivity.class);
        assertEquals("[http://news.example/b, http://news.example/a]", shown(screen).toString());
        screen.getToolBar().getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        CloudJobsTest.waitFor(() -> shown(screen).isEmpty());
        start.pause().stop().destroy();
    }

    /** The addresses the history screen lists, host groups opened. */
    private static List<String> shown(HistoryActivity screen) {
        HistoryExpandableAdapter rows = ((MxHistoryClientView) screen.getViewManager().getActiveView()).adapter;
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < rows.getGroupCount(); i++) {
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
