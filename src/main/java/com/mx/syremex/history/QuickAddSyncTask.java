/*
 * Background task that sets add_to_qa to 1 on history rows for each URL in the cursor from
 * QuickDialDb.queryCurrentLanguage, then closes the cursor.
 */
package com.mx.syremex.history;

import android.database.Cursor;

import com.mx.syremex.navigation.QuickDialDb;

final class QuickAddSyncTask implements Runnable {

    @Override
    public final void run() {
        Cursor cursor = QuickDialDb.queryCurrentLanguage();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                HistoryDatabase.setAddToQuickAdd(url, 1);
            }
            cursor.close();
        }
    }
}
