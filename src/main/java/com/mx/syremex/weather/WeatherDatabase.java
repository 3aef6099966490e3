/*
 * Wraps a context and an open SQLite database of weather rows. initAsync starts a DbInitThread,
 * which runs the resource's SQL lines and then queryHistory. queryHistory reads all of
 * weather_table and returns history_data, or null when the cursor is null or the table is empty.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

public final class WeatherDatabase {
    Context context;
    SQLiteDatabase database;

    public WeatherDatabase(Context context, SQLiteDatabase db) {
        this.context = context;
        this.database = db;
    }

    public final void initAsync() {
        new DbInitThread(this).start();
    }

    final String queryHistory() {
        String historyData = null;
        Cursor cursor = this.database.query("weather_table", null, null, null, null, null, null);
        if (cursor != null) {
            try {
                // The last row wins
                for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                    historyData = cursor.getString(cursor.getColumnIndexOrThrow("history_data"));
                    cursor.getString(cursor.getColumnIndexOrThrow("city"));
                }
            } catch (SQLiteDiskIOException e) {
                // A disk I/O error is printed, and whatever was read before it is returned.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return historyData;
    }
}
