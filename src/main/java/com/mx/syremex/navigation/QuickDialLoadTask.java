/*
 * Copies every row of the quickdial table in the given database into the quick-dial store through
 * QuickDialDb.insertQuickDial. Icon URLs of source-1 rows are rewritten, and each row is inserted
 * with screen "normal". The cursor is closed in finally, even if an insert throws.
 */
package com.mx.syremex.navigation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.DbColumns;
import com.mx.braretro.MxAsyncTask;

final class QuickDialLoadTask extends MxAsyncTask {
    final SQLiteDatabase database;

    QuickDialLoadTask(SQLiteDatabase database) {
        super(8388637);
        this.database = database;
    }

    @Override
    protected final void execute() {
        // Only the columns in DbColumns.HISTORY_COLUMNS are fetched, so title, url, source,
        // icon_url and position must be among them for getColumnIndex to find each one.
        Cursor cursor = this.database.query("quickdial",
                DbColumns.HISTORY_COLUMNS, null, null, null, null, null);
        try {
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor
                        .getColumnIndex("title"));
                String url = cursor.getString(cursor
                        .getColumnIndex("url"));
                int source = cursor.getInt(cursor
                        .getColumnIndex("source"));
                String iconUrl = cursor.getString(cursor
                        .getColumnIndex("icon_url"));
                int position = cursor.getInt(cursor
                        .getColumnIndex("position"));

                // For source 1 only the text after the last slash is kept and appended to a fixed
                // base, so "a/b/c.png" keeps "c.png". This step requires icon_url to be non-null.
                if (source == 1) {
                    String[] iconUrlElems = iconUrl.split("\\/");
                    // rebuild the icon url from its last path segment
                    iconUrl = "http://m.quickdial.example/"
                            + iconUrlElems[(-1 + iconUrlElems.length)];
                }

                QuickDialDb.insertQuickDial(-1, title, url, iconUrl, null,
                        source, position, true, false, "normal", null, 0, false,
                        false, null);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
    }
}
