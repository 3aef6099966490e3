/*
 * Renames the mxquickdial row with the given _id. It returns Boolean true when at least one row
 * changed and false when no row matches the id.
 */
package com.mx.syremex.navigation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.util.TransactionWork;

final class UpdateTitleTransaction implements TransactionWork {
    final String title;
    final String id;

    UpdateTitleTransaction(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public final Object doInTransaction(SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("title", this.title);
        return db.update("mxquickdial", values, "_id = ? ",
                new String[] { this.id }) > 0;
    }
}
