/*
 * Callback that maps an open Cursor to a result for DbUtils.readCursor, which closes the cursor
 * afterwards.
 */
package com.mx.syremex.util;

import android.database.Cursor;

public interface CursorMapper<T> {
    T map(Cursor cursor);
}
