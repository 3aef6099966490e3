/*
 * Stores download rows in one SQLite table and serves them through a content provider, either as
 * the whole collection or as a single row picked by a numeric id. Every operation narrows a
 * single-row URI by putting an id condition in front of the caller's selection. Inserts and
 * updates stamp lastmod and notify observers of the collection URI, which is also the URI every
 * query cursor watches. A write whose values set status 190 or 192, with control absent or 0, also
 * starts the download service so it can scan the table for new work.
 */
package com.mx.syremex.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The downloads table behind DownloadStatus.CONTENT_URI. A write that sets a normal row pending
 * or running starts DownloadService.
 */
public class DownloadProvider extends ContentProvider {
    /**
     * Code 1 is the whole table and code 2 is one row; where, whereArgs and getType only test for
     * 2, so any other URI acts like the collection.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.mx.syremex.downloads", "download", 1);
        // "#" matches only numeric segments, so "download/abc" gets no match and is treated as the
        // whole table.
        MATCHER.addURI("com.mx.syremex.downloads", "download/#", 2);
    }

    private SQLiteOpenHelper helper;

    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The DEFAULT -1 for total_bytes marks an unknown size. DownloadStarter and
            // DownloadService also write -1 when the length is unknown.
            db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, local_trans_task_id TEXT,"
                    + " title TEXT, hint TEXT, status INTEGER, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                    + " last_second_total_bytes INTEGER DEFAULT 0, _data TEXT, description TEXT, destination TEXT,"
                    + " mimetype TEXT, lastmod INTEGER, visibility INTEGER, control INTEGER DEFAULT 0,"
                    + " supportrange INTEGER DEFAULT 0, operation INTEGER DEFAULT 0, server_path TEXT, type TEXT, args TEXT,"
                    + " notificationpackage TEXT, notificationclass TEXT, notificationextras TEXT, cookiedata TEXT,"
                    + " useragent TEXT, referer TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    /**
     * For a single-row URI the id test is put first and the caller's clause is wrapped in
     * parentheses, so an OR inside it cannot escape the id test. Example: ".../download/5" with
     * "control = ? AND status IN (?, ?)" becomes "_id=? AND (control = ? AND status IN (?, ?))".
     */
    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) == 2) {
            return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
        }
        return selection;
    }

    /**
     * The id goes at index 0 because its placeholder comes first in where's clause. Example:
     * ".../download/5" with {"0","190","192"} gives {"5","0","190","192"}; with null arguments it
     * gives {"5"}.
     */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != 2) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("downloads", projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
        // Every cursor watches the collection URI, so a list or single-row cursor hears of every
        // change, because each write notifies that same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), DownloadStatus.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == 2 ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is made so that stamping lastmod does not change the caller's ContentValues.
        ContentValues row = new ContentValues(values);
        row.put("lastmod", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert("downloads", null, row);
        // SQLiteDatabase.insert returns -1 when the row could not be written; no notification or
        // service start happens then.
        if (id < 0) {
            return null;
        }
        changed(row);
        return ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        row.put("lastmod", System.currentTimeMillis());
        // A count of 0 means nothing matched, for example a guarded write from DownloadService
        // after the row was paused. In that case nothing is notified and no service is started.
        int count = helper.getWritableDatabase().update("downloads", row, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            changed(row);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("downloads", where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(DownloadStatus.CONTENT_URI, null);
        }
        return count;
    }

    /**
     * This checks only the values being written, not the stored row. An update that leaves status
     * out never starts the service, even if the row is still pending.
     */
    private void changed(ContentValues values) {
        Context context = getContext();
        context.getContentResolver().notifyChange(DownloadStatus.CONTENT_URI, null);
        Integer status = values.getAsInteger("status");
        Integer control = values.getAsInteger("control");
        // Example: the progress write {status 192} with no control starts the service, and the
        // service's active set stops a second thread for the same id. {status 192, control 1} does
        // not start it.
        if (status != null && DownloadStatus.isStatusRunning(status) && (control == null || control == 0)) {
            context.startService(new Intent(context, DownloadService.class));
        }
    }
}
