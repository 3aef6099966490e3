/*
 * Copies bookmark rows from a legacy database into the current bookmark table, at most once per
 * account. A per-account boolean in default shared preferences records the attempt.
 * importBookmarks clears that flag first, then creates a folder named after the device and loads
 * every legacy row into memory. It then inserts each row with its _id and parent shifted past the
 * current maximum _id, and reattaches top-level legacy rows under the new device folder. One
 * shared instance holds only the application context.
 */
package com.mx.syremex.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.R;

public class BookmarkImporter
{
    private final static String TAG = "sampledev_" + BookmarkImporter.class.getSimpleName();

    private Context appContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BookmarkImporter instance = null;

    private BookmarkImporter(Context context)
    {
        // Keeps the application context so the shared instance does not retain a caller's
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static BookmarkImporter getInstance(Context context)
    {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from both constructing one. Later calls ignore
        // their context argument.
        if (instance == null)
        {
            synchronized (BookmarkImporter.class)
            {
                if (instance == null)
                {
                    instance = new BookmarkImporter(context);
                }
            }
        }
        return instance;
    }

    private String getDeviceId()
    {
        // The device folder title is the phone model, a dash, then a string resource value.
        return Build.MODEL + "-" + appContext.getString(R.string.pref_prefix_from);
    }

    private static String getFirstImportKey()
    {
        AccountManager.getInstance();
        // The flag is keyed by account name, so an account named abc uses first_import_abc and
        // each account gets its own import.
        return "first_import_" + AccountManager.getAccountName();
    }

    public final boolean isFirstImport()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns true until importBookmarks has run for this account, because an unset key falls
        // back to true.
        return prefs.getBoolean(getFirstImportKey(), true);
    }

    public final void importBookmarks()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The flag is cleared before any check, so every early return below still counts as the
        // import having happened; commit writes it synchronously.
        prefs.edit().putBoolean(getFirstImportKey(), false).commit();

        BrowserDatabaseHelper.getInstance();
        if (!BrowserDatabaseHelper.hasLegacyDatabase()) return;

        SQLiteDatabase bookmarkDb = BrowserDatabaseHelper.getInstance().getLegacyDatabase();
        Cursor cursor = bookmarkDb.query("bookmark", null, null, null, null, null, null);

        if (cursor == null || cursor.getCount() == 0)
        {
            cursor.close();
            return;
        }

        String deviceId = getDeviceId();

        // Creates the device folder at the top level (parent 0); -1 means no folder was made and
        // the import stops.
        long deviceBookmarkId = BookmarkDatabase.insertFolder(deviceId, 0L);
        if (-1 == deviceBookmarkId)
        {
            cursor.close();
            return;
        }

        ContentValues[] cvs = null;
        if (null != cursor)
        {
            // One slot per legacy row; the cursor position, 0 to count-1, is the slot index, so
            // every slot is filled.
            cvs = new ContentValues[cursor.getCount()];

            while (cursor.moveToNext())
            {
                ContentValues contentValues = new ContentValues();

                contentValues.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                contentValues.put("parent", cursor.getInt(cursor.getColumnIndex("parent")));
                contentValues.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                contentValues.put("title", cursor.getString(cursor.getColumnIndex("title")));
                contentValues.put("url", cursor.getString(cursor.getColumnIndex("url")));
                contentValues.put("position", cursor.getInt(cursor.getColumnIndex("position")));
                contentValues.put("level", cursor.getInt(cursor.getColumnIndex("level")));
                contentValues.put("visits", cursor.getInt(cursor.getColumnIndex("visits")));
                contentValues.put("src", cursor.getInt(cursor.getColumnIndex("src")));
                contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")));
                contentValues.put("last_modify", cursor.getLong(cursor.getColumnIndex("last_modify")));
                contentValues.put("favicon", cursor.getBlob(cursor.getColumnIndex("favicon")));

                cvs[cursor.getPosition()] = contentValues;
            }
            cursor.close();
        }

        if (null == cvs || cvs.length == 0)
        {
            return;
        }

        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getDatabase();
        // A -1 result for the device folder lookup ends the import before any row is inserted.
        long rootId = BookmarkDatabase.findRootFolderId(deviceId);
        if (-1 == rootId)
        {
            return;
        }

        long idOffset = 0L;
        // The offset is the largest existing _id. With a max _id of 50, a legacy row with _id 3
        // under parent 2 becomes _id 53 under parent 52.
        Cursor maxCursor = db.rawQuery("SELECT MAX(_id) FROM bookmark", null);
        if (maxCursor != null)
        {
            if (maxCursor.moveToFirst()) idOffset = maxCursor.getLong(0);
            maxCursor.close();
        }

        for (ContentValues oneContentValues : cvs)
        {
            // _id and parent both shift past the highest existing _id, so children still point at
            // their folder. Top-level rows (parent 0) go under the device folder.
            long oldFolderId = oneContentValues.getAsLong("_id");
            long oldFolderParent = oneContentValues.getAsLong("parent");
            oneContentValues.put("_id", oldFolderId + idOffset);
            oneContentValues.put("parent", 0L == oldFolderParent ? deviceBookmarkId : oldFolderParent + idOffset);
            db.insert("bookmark", null, oneContentValues);
        }
    }
}
