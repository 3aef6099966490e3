package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.util.DbUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickDialCursorTest {

    @Test
    public void readsQuickDialRowsAndClosesTheCursor() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE mxquickdial (_id INTEGER PRIMARY KEY, deletable INTEGER, deleted INTEGER,"
                + " position INTEGER, screen TEXT, source INTEGER, url TEXT, title TEXT, quickdial_id INTEGER,"
                + " parent_id TEXT, is_folder INTEGER, icon BLOB, icon_url TEXT, user_modified INTEGER,"
                + " language TEXT, flag INTEGER)");
        db.execSQL("INSERT INTO mxquickdial VALUES (7, 1, 0, 3, 'home', 2, 'http://example.org/', 'Example', 11,"
                + " '0', 0, NULL, 'http://example.org/i.png', 2, 'en', 5)");
        android.database.Cursor cursor = db.query("mxquickdial", null, null, null, null, null, null);

        ArrayList items = new ArrayList();
        Object result = DbUtils.readCursor(cursor, items, new CursorToItemsParser(items));

        assertEquals(1, ((ArrayList) result).size());
        QuickDialItemData item = (QuickDialItemData) items.get(0);
        assertEquals(7, item.rowId);
        assertEquals("http://example.org/", item.url);
        assertEquals(3, item.position);
        assertTrue(item.deletable);
        // only 1 counts as true
        assertEquals(false, item.userModified);
        assertTrue(cursor.isClosed());
    }
}
