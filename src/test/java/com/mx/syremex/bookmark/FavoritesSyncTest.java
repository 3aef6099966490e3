/*
 * Checks that the sync button on the bookmark screen pulls a newer favorites tree from the local
 * server into the bookmark table. The test signs in and seeds three rows: a folder, a bookmark
 * inside it, and a bookmark at the top level. It then writes the server's XML tree at version 3,
 * opens the bookmark screen from the browser menu, and presses sync. Once the sync manager's
 * version reads 3, the folder and its bookmark keep their ids and parents and take the server's
 * fields. The top-level bookmark that the server tree lacks is gone.
 */
package com.mx.syremex.bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.account.AccountActivityTest;
import com.mx.syremex.cloud.CloudJobsTest;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {

    @Test
    public void footerSyncImportsTheServersNewerTreeKeepingTheFieldsAndTheRowsItMatches() throws Exception {
        LocalServer.start();
        AccountActivityTest.signInOnTheForm();
        // Sign-in finishes in the background, so the test polls until the account is no longer a
        // guest.
        CloudJobsTest.waitFor(() -> !AccountManager.isGuest());
        long work = BookmarkDatabase.insertFolder("Work", 0);
        long site = BookmarkDatabase.insertBookmark("Site", "http://127.0.0.1/site", work);
        BookmarkDatabase.insertBookmark("Old", "http://127.0.0.1/old", 0);
        // another device's tree, at a newer version than this device's 0
        LocalServer.write(LocalServer.store("favorites/" + AccountManager.getUserId() + ".xml"),
                "<favorites v=\"3\">\n<f i=\"4\" t=\"Work\" sc=\"2\" ct=\"100\">\n"
                        + "<e i=\"5\" t=\"Site\" sc=\"0\" u=\"http://127.0.0.1/site\" v=\"7\" b=\"\" m=\"1\" ct=\"200\" at=\"0\" ut=\"0\"/>\n"
                        + "</f>\n</favorites>\n");

        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        browser.getMainFrame().findViewById(R.id.address_menu).performClick();
        browser.getMainFrame().findViewById(R.id.menu_bookmark).performClick();
        Robolectric.buildActivity(BookmarkActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get()
                .findViewById(R.id.syncButton).performClick();
        // The version field turning to "3" marks that the server tree has been applied.
        CloudJobsTest.waitFor(() -> "3".equals(FavoritesSyncManager.getInstance().version));

        // Each row lists id, parent, title, src, fast_group, last_modify, visits and
        // most_favorite. For example, the bookmark gets src 5, fast_group 0, last_modify 200,
        // visits 7 and most_favorite 1, matching its XML attributes i, sc, ct, v and m.
        assertEquals("[" + work + " 0 Work 4 2 100 1 0][" + site + " " + work + " Site 5 0 200 7 1]", rows());
    }

    private static String rows() {
        Cursor c = BrowserDatabaseHelper.getInstance().getUserDatabase().rawQuery("SELECT _id, parent, title, src,"
                + " fast_group, last_modify, visits, most_favorite FROM bookmark ORDER BY _id", null);
        StringBuilder all = new StringBuilder();
        while (c.moveToNext()) {
            all.append('[').append(c.getLong(0));
            // Columns 1 to 7 are read as strings, so numbers and nulls print the same way.
            for (int i = 1; i < 8; i++) {
                all.append(' ').append(c.getString(i));
            }
            all.append(']');
        }
        c.close();
        return all.toString();
    }
}
