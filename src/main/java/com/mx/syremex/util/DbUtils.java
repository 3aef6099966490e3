/*
 * Static SQLite helpers that read typed columns by name and build statement text from #{name}
 * templates. They also run cursor or transaction callbacks, clean up afterwards, and return a
 * caller-given default when the callback throws.
 */
package com.mx.syremex.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbUtils {
    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column with
     * that name.
     */
    public static final String getStringColumn(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    public static final int getIntColumn(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(name));
    }

    public static final byte[] getBlobColumn(Cursor cursor, String name) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * Only a stored value of 1 counts as true; 0, 2 and -1 all give false.
     */
    public static final boolean getBooleanColumn(Cursor cursor, String name) {
        return getIntColumn(cursor, name) == 1;
    }

    public static final String fillTemplate(String template, String... args) {
        // Splitting on each #{word} placeholder keeps the text between them. For "a=#{x} and
        // b=#{y};" with args "1" and "2", params is "a=", " and b=", ";" and the result is "a=1
        // and b=2;".
        String[] params = template.split("#\\{\\w+?\\}");
        StringBuilder statementBuilder = new StringBuilder();

        // This check runs only when assertions are enabled: each placeholder needs exactly one
        // arg, in order.
        assert params.length == args.length + 1;

        for(int i = 0; i < args.length; ++i) {
            statementBuilder.append(params[i]).append(args[i]);
        }

        statementBuilder.append(params[params.length - 1]);
        return statementBuilder.toString();
    }

    /**
     * result is the fallback returned if map throws. The exception is swallowed, and a non-null
     * open cursor is closed either way.
     */
    public static final <T> T readCursor(Cursor cursor, T result, CursorMapper<T> internalTask) {
        try {
            result = internalTask.map(cursor);
        } catch (Exception e) {
            ;
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return result;
    }

    /**
     * An exception from the work skips setTransactionSuccessful, so endTransaction rolls the
     * changes back and the passed-in result is returned.
     */
    public static final <T> T runInTransaction(SQLiteDatabase db, T result, TransactionWork<T> internalTask) {
        try {
            db.beginTransaction();
            result = internalTask.doInTransaction(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ;
        } finally {
            // The inTransaction check covers the case where beginTransaction itself failed.
            if(db != null && db.inTransaction()) {
                db.endTransaction();
            }

        }

        return result;
    }
}
