package com.mx.syremex.history;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.BrowserDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void removeExpiredKeepsTheMostRecentlyVisitedWhateverTheirAge() {
        BrowserDatabaseHelper.getInstance().init(RuntimeEnvironment.getApplication());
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
}
