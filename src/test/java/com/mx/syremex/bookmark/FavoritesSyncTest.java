package com.mx.syremex.bookmark;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserDatabaseHelper;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {

    @Test
    public void importKeepsTheExportedFieldsAndTheRowsItMatches() throws Exception {
        LocalServer.start();
        long work = BookmarkDatabase.insertFolder("Work", 0);
        long site = BookmarkDatabase.insertBookmark("Site", "http://127.0.0.1/site", work);
        BookmarkDatabase.insertBookmark("Old", "http://127.0.0.1/old", 0);
        // another device's tree, at a newer version than this device's 0
        LocalServer.write(LocalServer.store("favorites/" + AccountManager.getUserId() + ".xml"),
                "<favorites v=\"3\">\n<f i=\"4\" t=\"Work\" sc=\"2\" ct=\"100\">\n"
                        + "<e i=\"5\" t=\"Site\" sc=\"0\" u=\"http://127.0.0.1/site\" v=\"7\" b=\"\" m=\"1\" ct=\"200\" at=\"0\" ut=\"0\"/>\n"
                        + "</f>\n</favorites>\n");

        FavoritesSyncManager.getInstance().startSyncSilently(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 250 && !"3".equals(FavoritesSyncManager.getInstance().version); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals("[" + work + " 0 Work 4 2 100 1 0][" + site + " " + work + " Site 5 0 200 7 1]", rows());
    }

    private static String rows() {
        Cursor c = BrowserDatabaseHelper.getInstance().getUserDatabase().rawQuery("SELECT _id, parent, title, src,"
                + " fast_group, last_modify, visits, most_favorite FROM bookmark ORDER BY _id", null);
        StringBuilder all = new StringBuilder();
        while (c.moveToNext()) {
            all.append('[').append(c.getLong(0));
            for (int i = 1; i < 8; i++) {
                all.append(' ').append(c.getString(i));
            }
            all.append(']');
        }
        c.close();
        return all.toString();
    }
}
