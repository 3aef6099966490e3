/*
 * Callback run by DbUtils.runInTransaction between beginTransaction and setTransactionSuccessful.
 */
package com.mx.syremex.util;

import android.database.sqlite.SQLiteDatabase;

public interface TransactionWork<T> {
    T doInTransaction(SQLiteDatabase db);
}
