package com.mx.syremex.navigation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.DbColumns;
import com.mx.braretro.AsyncTask2;

/**
 * Copies every row of the "quickdial" table in the given database into QuickDialDb.
 */
final class QuickDialLoadTask extends AsyncTask2 {
    final SQLiteDatabase database;

    QuickDialLoadTask(SQLiteDatabase d) {
        super(8388637);
        this.database = d;
    }

    @Override
    protected final void execute2() {
        Cursor paramCursor = this.database.query("quickdial",
                DbColumns.HISTORY_COLUMNS, null, null, null, null, null);
        try {
        if (paramCursor.moveToFirst()) {
            do {
                String title = paramCursor.getString(paramCursor
                        .getColumnIndex("title"));
                String url = paramCursor.getString(paramCursor
                        .getColumnIndex("url"));
                int source = paramCursor.getInt(paramCursor
                        .getColumnIndex("source"));
                String iconUrl = paramCursor.getString(paramCursor
                        .getColumnIndex("icon_url"));
                int position = paramCursor.getInt(paramCursor
                        .getColumnIndex("position"));

                // For source 1, icon_url must be non-null. split drops trailing empty parts, so
                // "a/b/icon.png" and "a/b/icon.png/" both yield "icon.png".
                if (source == 1) {
                    String[] iconUrlElems = iconUrl.split("\\/");
                    // rebuild the icon url from its last path segment
                    iconUrl = "http://m.quickdial.example/"
                            + iconUrlElems[(-1 + iconUrlElems.length)];
                }

                // -1 is passed as the id for every copied row, and the other arguments are the
                // same constants for every row.
                QuickDialDb.insertQuickDial(-1, title, url, iconUrl, null,
                        source, position, true, false, "normal", null, 0, false,
                        false, null);
            } while (paramCursor.moveToNext());
        }
        } finally {
            paramCursor.close();
        }
    }
}
