/*
 * Static helpers over the history table in the user database. Each visit either bumps today's row
 * for a URL or inserts a new row, so one URL can hold one row per visit day. The status column is
 * moved among 0, 1 and 2 by the reset, quick-add and stale tasks, and add_to_qa follows quick-dial
 * membership. loadGroups reads the newest rows into cached HistoryItem objects and sorts each one
 * into HistoryGroup lists through groupItem. Maintenance and quick-add work is queued on
 * BackgroundExecutor.
 */
package com.mx.syremex.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;
import com.mx.syremex.favicon.FaviconStore;
import com.mx.syremex.navigation.QuickDialDb;
import com.mx.common.DateUtils;
import com.mx.braretro.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;

public final class HistoryDatabase {
    public static String LOG_TAG                  = "HistoryDbWrapper";
    /**
     * Row count PurgeOldHistoryTask keeps. Once the table holds more, every row at or older than
     * the 301st newest visit is deleted.
     */
    public static int    MAX_HISTORY_ENTRIES      = 300;
    /**
     * Row limit for queryTopSites, searchHistory and loadGroups, passed to SQLite as a string.
     */
    public static int    MAX_QUERY_RESULTS        = 100;

    /**
     * Resets status values 1 and 2 to 0 in one transaction. On a disk I/O error
     * setTransactionSuccessful is skipped, so endTransaction rolls back both updates.
     */
    public static void resetStatuses() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE history SET status=0 WHERE status=2");
            db.execSQL("UPDATE history SET status=0 WHERE status=1");
            db.setTransactionSuccessful();
        } catch (SQLiteDiskIOException disk) {
            disk.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The status aging and legacy cleanup are queued at once, and the purge is delayed by 1000 ms.
     */
    public static void scheduleTasks() {
        BackgroundExecutor.getInstance().submit(new StaleStatusTask());
        BackgroundExecutor.getInstance().submit(new LegacyStatusUpdateTask());
        BackgroundExecutor.getInstance().executeDelayed(new PurgeOldHistoryTask(), 1000);
    }

    /**
     * Counts a visit for a non-empty URL; a null or empty url does nothing. If a row for the URL
     * has last_visit at or after today's start, its visits goes up by one, last_visit becomes now,
     * and the method returns. Otherwise a new row with visits 1 is inserted. Example: visits at
     * 9:00 and 15:00 on one day give one row with visits 2, and a visit the next day adds a second
     * row.
     */
    public static void recordVisit(String url, String title) {
        long visitTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(url)) {
            SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                    .getUserDatabase();
            // Start of today, needed for the query below.
            long today = DateUtils.getDayStart(System.currentTimeMillis());

            Cursor cursor = db.query("history", DbColumns.BOOKMARK_COLUMNS,
                    "url= ? AND last_visit>=?", new String[] { url,
                            today + "" }, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first matching row is updated. The return still runs the finally
                    // block, so the cursor is closed.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(cursor
                                .getColumnIndexOrThrow("_id"));
                        int visits = cursor.getInt(cursor
                                .getColumnIndexOrThrow("visits"));
                        ContentValues values = new ContentValues();
                        values.put("visits", visits + 1);
                        values.put("last_visit", visitTime);
                        db.update("history", values, "_id=" + id,
                                null);
                        return;
                    }
                } catch (SQLiteDiskIOException disk) {
                    disk.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            db = BrowserDatabaseHelper.getInstance()
                    .getUserDatabase();
            ContentValues values = new ContentValues();
            values.put("last_visit", visitTime);
            values.put("visits", 1);
            values.put("title", title);
            values.put("url", url);

            try {
                db.insert("history", null, values);
            } catch (SQLiteDiskIOException disk) {
                disk.printStackTrace();
            }

            // Update QA
            if (QuickDialDb.existsByUrl(url)) {
                // Reached only after an insert. It sets add_to_qa on every row with this URL, not
                // just the new one.
                setAddToQuickAdd(url, 1);
            }
        }
    }

    /**
     * Brings status=1 in line with qaList and mutates the caller's list. A status=1 row whose URL
     * was never in the list is reset to 0. A row whose URL is still in qaList removes that URL, so
     * a later row with the same URL keeps status 1 because listed still holds it. The remaining
     * URLs then get status 1 on rows visited since today's start. Example: qaList [a, b] with
     * status=1 rows a and c: row a removes a, row c drops to 0, and only b is marked afterwards.
     */
    public static void updateQuickAddStatus(ArrayList<String> qaList) {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        Cursor cursor = db.query("history", DbColumns.BOOKMARK_COLUMNS,
                "status = 1", null, null, null, null);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int urlColumn = cursor.getColumnIndexOrThrow("url");
                ContentValues values = new ContentValues();
                values.put("status", 0);
                // Copy of the original list, kept whole while qaList shrinks.
                ArrayList<String> listed = new ArrayList<String>(qaList);
                boolean hasItem = cursor.moveToFirst();
                while (hasItem) {
                    String url = cursor.getString(urlColumn);
                    int index = qaList.indexOf(url);
                    if (index == -1 && !listed.contains(url)) {
                        db.update("history", values, "_id=?",
                                new String[] { cursor.getString(idColumn) });
                    } else if (index != -1) {
                        qaList.remove(index);
                    }
                    hasItem = cursor.moveToNext();
                }
			} catch (SQLiteDiskIOException disk) {
				disk.printStackTrace();
			} finally {
                cursor.close();
            }
        }
        int length = qaList.size();
        if (length > 0) {
            // Builds one url=? per remaining URL. For example, two URLs give (url=? OR url=?),
            // then AND last_visit>= the day start is appended.
            String where = "(";
            for (int i = 0; i <= length - 1; ++i) {
                if (i > 0) {
                    where += " OR ";
                }
                where += "url=?";
            }
            long today = DateUtils.getDayStart(System.currentTimeMillis());
            where += ") AND last_visit>=" + today;
			try {
				db.execSQL("UPDATE history SET status=1 WHERE " + where,
						qaList.toArray(new String[qaList.size()]));
			} catch (SQLiteDiskIOException disk) {
				disk.printStackTrace();
			}
		}
	}

    /**
     * Returns up to MAX_QUERY_RESULTS rows ordered by visit count, skipping URLs that mxquickdial
     * lists with deletable=0. A URL visited on several days can appear once per day, and the
     * caller must close the cursor.
     */
    public static Cursor queryTopSites() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        String limit = MAX_QUERY_RESULTS + "";
        Cursor cursor = db.query("history", DbColumns.BOOKMARK_COLUMNS,
                "url NOT in (SELECT url FROM mxquickdial WHERE deletable= 0)", null, // String[] selectionArgs,
                null, // String groupBy,
                null, // String having,
                "visits DESC", // String orderBy,
                limit); // String limit
        return cursor;
    }

    public static Cursor searchHistory(String constraint) {
        // Wraps the constraint for a substring LIKE match. Any % or _ in it acts as a wildcard,
        // and a null constraint becomes the text null.
        String theStr = "%" + constraint + "%";
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        String limit = MAX_QUERY_RESULTS + "";
        Cursor cursor = db.query("history", DbColumns.BOOKMARK_COLUMNS,
                "( title LIKE ? OR url LIKE ? )",
                new String[] { theStr, theStr },
                null, // String groupBy,
                null, // String having,
                "last_visit DESC", // String orderBy,
                limit); // String limit
        return cursor;
    }

    /**
     * Reads the newest MAX_QUERY_RESULTS rows by last_visit and passes each one to groupItem in
     * that order. histories is a cache keyed by row id: a row already present reuses its
     * HistoryItem, and otherwise a new item is filled from the cursor and stored. Neither
     * collection is cleared here; MxHistoryClientView clears both before calling.
     */
    public static void loadGroups(SparseArray<HistoryItem> histories,
            ArrayList<HistoryGroup> result) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        String limit = MAX_QUERY_RESULTS + "";
        Cursor cursor = db.query("history", DbColumns.BOOKMARK_COLUMNS, null,
                null, null, // String groupBy,
                null, // String having,
                "last_visit DESC", // String orderBy,
                limit); // String limit
        if (cursor != null) {
            int colId = cursor.getColumnIndex("_id");
            int colTitle = cursor.getColumnIndex("title");
            int colUrl = cursor.getColumnIndex("url");
            int colTime = cursor.getColumnIndex("last_visit");
            int colVisits = cursor.getColumnIndex("visits");
            int colStatus = cursor.getColumnIndex("status");
            int colFavicon = cursor.getColumnIndex("favicon");

            while (cursor.moveToNext()) {
                int rowId = cursor.getInt(colId);
                HistoryItem historyBookmark;
                if (histories.get(rowId) == null) {
                    historyBookmark = new HistoryItem();
                    String title = cursor.getString(colTitle);
                    String url = cursor.getString(colUrl);
                    long time = cursor.getLong(colTime);
                    int visits = cursor.getInt(colVisits);
                    int status = cursor.getInt(colStatus);
                    // Favicon bytes are loaded from FaviconStore by URL.
                    byte[] favicon = FaviconStore.loadFavicon(url);

                    historyBookmark.rowId = rowId;
                    historyBookmark.title = title;
                    historyBookmark.url = url;
                    historyBookmark.time = time;
                    historyBookmark.visits = visits;
                    historyBookmark.status = status;
                    historyBookmark.favicon = favicon;

                    histories.put(rowId, historyBookmark);
                } else {
                    historyBookmark = histories.get(rowId);
                }

                groupItem(historyBookmark, result);
            }
            cursor.close();
        }
        long end = System.currentTimeMillis();
        String msg = "genHistoryGroups consume time(ms)=" + (end - start);
    }

    // An item may join the flat group and then still needs a dated group.
    private static ArrayList<HistoryGroup> groupItem(HistoryItem historyItem,
            ArrayList<HistoryGroup> groups) {
        // Offers the item to each group in list order. A flat group that accepts it cancels the
        // hidden-group step, and the scan goes on. The first non-flat group that accepts it ends
        // the scan. A hidden item that no flat group took gets a new flat group titled notclose.
        // An item that no non-flat group took gets a new dated group appended at the end. Returns
        // every group the item joined.
        boolean needAddGroup = true;
        boolean needAddHidGroup = false;
        ArrayList<HistoryGroup> addedGroups = new ArrayList<HistoryGroup>();
        needAddHidGroup = historyItem.isHidden();
        Iterator<HistoryGroup> it = groups.iterator();
        while (it.hasNext()) {
            HistoryGroup historyGroup = it.next();
            if (!historyGroup.tryAdd(historyItem)) {
                continue;
            }
            addedGroups.add(historyGroup);
            if (historyGroup.type != HistoryGroup.TYPE_FLAT) {
                needAddGroup = false;
                break;
            }
            needAddHidGroup = false;
        }
        if (needAddHidGroup) {
            HistoryGroup group = new HistoryGroup(HistoryGroup.TYPE_FLAT);
            group.title = "notclose";
            group.addItem(historyItem);
            // Index 0 puts this flat group ahead of all dated groups, so later scans offer items
            // to it first.
            groups.add(0, group);
            addedGroups.add(group);
        }
        if (needAddGroup) {
            HistoryGroup historyGroup = new HistoryGroup();
            historyGroup.setDate(historyItem.time);
            historyGroup.title = "" + historyItem.getDate();
            historyGroup.addItem(historyItem);
            groups.add(historyGroup);
            addedGroups.add(historyGroup);
        }
        return addedGroups;
    }

    /**
     * Queues AddVisitTask, which sets add_to_qa to 0 on every row with this URL; visit counts are
     * not touched.
     */
    public static void scheduleAddVisit(String url) {
        BackgroundExecutor.getInstance().execute(new AddVisitTask(url));
    }

    /**
     * Updates add_to_qa on every row whose url matches, one row per visit day, and returns the
     * number of rows changed.
     */
    public static int setAddToQuickAdd(String url, int add) {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        ContentValues values = new ContentValues();
        values.put("add_to_qa", add);
        return db.update("history", values, "url=?", new String[] { url });
    }

    /**
     * Queues QuickAddSyncTask, which sets add_to_qa to 1 for the URLs in the quick-dial cursor.
     */
    public static void scheduleQuickAddSync() {
        BackgroundExecutor.getInstance().execute(new QuickAddSyncTask());
    }

    /**
     * Deletes rows with this _id and returns how many were removed.
     */
    public static int deleteById(int id) {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        return db.delete("history", "_id=?", new String[] { id + "" });
    }

    /**
     * A null where clause deletes every history row. Returns the number removed.
     */
    public static int deleteAll() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance()
                .getUserDatabase();
        return db.delete("history", null, null);
    }
}
