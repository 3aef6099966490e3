/*
 * Reads and writes the "bookmark" table, which holds both bookmarks (type 0) and folders (type 1)
 * in a tree linked by the parent column, with parent 0 as the root. The insert path fills in guid,
 * parent, level, position and timestamps before writing. Every insert, update and delete sets the
 * "sync" preference flag. Subtree deletes run inside one transaction. Favicon work is handed to
 * the background executor, either to refresh retained icons for all bookmarks or to store a
 * received icon on matching rows. Query methods return open cursors that the caller must close.
 */
package com.mx.syremex.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebIconDatabase;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.BackgroundExecutor;
import com.mx.common.CredentialValidator;

public final class BookmarkDatabase {
	
	private static WebIconDatabase.IconListener iconListener = new FaviconListener();
	
	/**
	 * Runs FaviconRefresher on the background executor, so the scan over all bookmark rows stays
	 * off the calling thread.
	 */
	public static void retainIcons() {
		BackgroundExecutor.getInstance().execute(new FaviconRefresher());
	}
	
	public static final Cursor queryById(final long id) {
		return BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"_id=?",
				new String[] { Long.toString(id) }, 
				null, 
				null, 
				null
				); 
	}
	
	/**
	 * Direct children of one folder, both bookmarks and folders, in their stored position order.
	 */
	public static final Cursor queryChildren(final long parentId) {
		return queryChildrenOrderedBy(parentId, "position");
	}
	
	public static final Cursor queryChildrenOrderedBy(final long parentId, final String orderedBy) {
		return BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"parent=?",
				new String[] { Long.toString(parentId) }, 
				null, 
				null, 
				orderedBy
				);
	}
	
	/**
	 * Only the folder children (type 1) of the given parent, in position order, such as for
	 * choosing a destination folder.
	 */
	public final static Cursor queryFolders(final long parentId) {
		return BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"parent=? AND type=?", 
				new String[] { Long.toString(parentId), Integer.toString(1) }, 
				null, 
				null, 
				"position"
				);
	}

	/**
	 * Wrapping the filter in % makes LIKE a substring match on either title or url; folders are
	 * excluded, and the most visited bookmarks come first.
	 */
	public static final Cursor search(CharSequence filter) {
		final String filterValue = "%" + filter + "%";
		SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
		Cursor cursor = database.query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"type= ? AND ( title LIKE ? OR url LIKE ? )",
				new String[] { Integer.toString(0), filterValue, filterValue }, 
				null, 
				null,
				"visits DESC"
				);
		return cursor;
	}
	
	/**
	 * Looks only at top-level rows (parent 0). It returns the id of the first row with that exact
	 * title, or -1 when none matches or the cursor is null.
	 */
	public final static long findRootFolderId(String folderName) {
		final SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
		final Cursor cursor = database.query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"parent=? AND title=?",
				new String[] { Long.toString(0L), folderName }, 
				null, 
				null, 
				null
				);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				}
			} finally {
				cursor.close();
			}
		}
		return -1L;		
	}
	
	/**
	 * Returns the title only if the id names a folder; for a bookmark or a missing id it returns
	 * null.
	 */
	public final static String getTitle(final long id) {
		String title = null;
		final Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"_id=? AND type= 1", 
				new String[] { Long.toString(id) }, 
				null, 
				null, 
				null
				);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					title = cursor.getString(cursor.getColumnIndex("title"));
				}
			} finally {
				cursor.close();
			}
		}
		return title;
	}
	
	/**
	 * Nothing is written and -1 is returned unless both title and url are non-empty; insert fills
	 * in position, level and the other defaults.
	 */
	public static final long insertBookmark(final String title, final String url, long parentId) {
		long id = -1L;
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("parent", parentId);
			values.put("type", 0);
			id = BookmarkDatabase.insert(values);
		}
		return id;
	}
	
	/**
	 * Returns -1 without writing when the title is empty.
	 */
	public final static long insertFolder(final String title, final long parentId) {
		long id = -1L;
		if (!TextUtils.isEmpty(title)) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("parent", parentId);
			values.put("type", 1);
			id = BookmarkDatabase.insert(values);
		}
		return id;
	}

	/**
	 * Checks direct children of parentId only, not deeper folders, and both title and url must
	 * match exactly; a null title or url never matches.
	 */
	public static boolean containsBookmark(long parentId, String title, String url) {
		final Cursor cursor = queryChildrenOrderedBy(parentId, "position");
		if (cursor != null) {
			try {
				boolean moved = cursor.moveToFirst();
				final int columnToolTitle = cursor.getColumnIndexOrThrow("title");
				final int columnUrl = cursor.getColumnIndexOrThrow("url");
				while (moved) {
					String titleInDatabase = cursor.getString(columnToolTitle);
					String urlInDatabase = cursor.getString(columnUrl);
					if (title != null && title.equals(titleInDatabase) 
							&& url != null && url.equals(urlInDatabase)) {
						return true;
					}
					moved = cursor.moveToNext();
				}				
			} finally {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Fills the defaults the table expects, then inserts and returns the new row id. insertOrThrow
	 * throws instead of returning -1 on failure. For example, with parent 7 at level 2 and
	 * children at positions 1 and 3, the new row gets level 3 and position 4.
	 */
	@SuppressWarnings("deprecation")
	static long insert(ContentValues values) {
		// Default values
		if (TextUtils.isEmpty(values.getAsString("guid"))) {
			values.put("guid", new String(Base64.encode(CredentialValidator.newGuidBytes(), Base64.NO_WRAP)));
		}
		Long parentId = values.getAsLong("parent");
		// A missing or negative parent is coerced to the root (0).
		if (parentId == null || parentId < 0) {
			parentId = 0L;
			values.put("parent", parentId);
		}
		Integer level = values.getAsInteger("level");
		if (level == null || level < 0) {
			// Top-level rows are level 1; otherwise the level is the parent's level plus one,
			// where getLevel gives 0 for an unknown parent.
			final int iLevel = (parentId == 0L) ? 1 : (getLevel(parentId) + 1);
			level = Integer.valueOf(iLevel);
			values.put("level", level);
		}
		Integer position = values.getAsInteger("position");
		if (position == null || position < 0) {
			// Appends after the current last child; an empty folder has maxPosition 0, so its
			// first child gets position 1.
			final int newPosition = maxPosition(parentId) + 1;
			position = Integer.valueOf(newPosition);
			values.put("position", position);
		}
		if (!values.containsKey("last_modify")) {
			values.put("last_modify", System.currentTimeMillis());
		}
		if (!values.containsKey("src")) {
			values.put("src", 0);
		}
		if (!values.containsKey("visits")) {
			values.put("visits", 1);
		}
		// Asks the WebView icon store to keep this url's favicon; FaviconRefresher does the same
		// for existing bookmarks.
		WebIconDatabase.getInstance().retainIconForPageUrl(values.getAsString("url"));
		// Flags that bookmarks changed since the last sync. update and delete set the same flag.
		BrowserPreferences.getInstance().putBoolean("sync", true);
		return BrowserDatabaseHelper.getInstance().getUserDatabase().insertOrThrow(
				"bookmark", 
				null, 
				values
				);
	}
	
	/**
	 * Bumps the counter that search orders by; it leaves last_modify and the sync flag untouched.
	 */
	public final static void incrementVisits(final long id) {
		BrowserDatabaseHelper.getInstance().getUserDatabase().execSQL(
				"UPDATE bookmark SET visits=visits+1 WHERE _id=" + id
				);
	}
	
	/**
	 * Empty title or url leaves that column unchanged, and a null parentId leaves the row where it
	 * is. A new parent must be 0 or an existing folder. A valid parent moves the row to the end of
	 * that folder and recomputes its level. Any other parent throws IllegalArgumentException
	 * before anything is written.
	 */
	public static final void update(final long id,
			final Long parentId, 
			final String title,
			final String url) {
		final SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
		final ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(title)) {
			values.put("title", title);
		}
		if (!TextUtils.isEmpty(url)) {
			values.put("url", url);
		}
		if (null != parentId) {
			boolean validParent = false;
			if (parentId == 0L) {
				validParent = true;
				values.put("position", maxPosition(parentId) + 1);
				values.put("level", 1);
			} else {				
				final Cursor cursor = queryById(parentId);
				if (cursor != null ) {
					try {
						if (cursor.moveToFirst()) {
							if (cursor.getInt(cursor.getColumnIndexOrThrow("type")) == 1) {	
								validParent = true;
								values.put("position", maxPosition(parentId) + 1);
								values.put("level", cursor.getInt(cursor.getColumnIndexOrThrow("level")) + 1);	
							}
						} 
					} finally {
						cursor.close();
					}
				}
			}
			if (validParent) {
				values.put("parent", parentId);
			} else {
				throw new IllegalArgumentException("invalid parent:" + parentId);
			}
		}
		values.put("last_modify", System.currentTimeMillis());
		database.update("bookmark", 
				values, 
				"_id=?",
				new String[] { Long.toString(id) });
		BrowserPreferences.getInstance().putBoolean("sync", true);
	}
	
	public final static void delete(long id) {
		BrowserDatabaseHelper.getInstance().getUserDatabase().delete(
				"bookmark", 
				"_id=?", 
				new String[] { Long.toString(id) }
				);		
		BrowserPreferences.getInstance().putBoolean("sync", true);
	}
	
	/**
	 * Wraps the recursive delete in a transaction, so the rows are removed together, or rolled
	 * back if a delete throws.
	 */
	public final static void deleteTree(final long id) {
		final SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
		database.beginTransaction();
		try {
			deleteRecursive(id);
			database.setTransactionSuccessful();		
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Depth-first: all children are removed before the node itself. Each delete also sets the
	 * sync flag.
	 */
	private final static void deleteRecursive(final long parentId) {
		final Cursor cursor = queryChildrenOrderedBy(parentId, "position");
		if (cursor != null) {
			try {
				boolean moved = cursor.moveToFirst();
				final int columnId = cursor.getColumnIndexOrThrow("_id");
				final int columnType = cursor.getColumnIndexOrThrow("type");
				while (moved) {
					long id = cursor.getLong(columnId);
					// Folders are emptied before they are removed.
					boolean isFolder = (cursor.getInt(columnType) == 1);
					if (isFolder) {
						deleteRecursive(id);
					} else {
						delete(id);
					}
					moved = cursor.moveToNext();					
				}
			} finally {
				cursor.close();
			}
		}
		// The node itself goes last; for a plain bookmark id the child query is empty, so only
		// this delete runs.
		delete(parentId);
	}
	
	public final static void updateFavicon(final String url, final Bitmap bitmap) {
		// The favicon write is delayed by 1000 ms and runs on the background executor.
		BackgroundExecutor.getInstance().executeDelayed(new FaviconUpdater(url, bitmap), 1000L);
	}

	/**
	 * Reads only the top row of the children sorted by position descending; returns 0 when the
	 * folder has no children.
	 */
	private final static int maxPosition(final long parentId) {
		int position = 0;
		final Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"parent=?",
				new String[] { Long.toString(parentId) }, 
				null, 
				null, 
				"position DESC",
				"1");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
				}
			} finally {
				cursor.close();
			}
		}
		return position;
	}
	
	/**
	 * Counts every row, bookmarks and folders alike.
	 */
	public final static long count() {	
		final Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				new String[] { "_id" }, 
				null, 
				null, 
				null, 
				null, 
				null
				);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Returns 0 when the id is not found, which makes a child of an unknown parent land at level 1
	 * in insert.
	 */
	private static int getLevel(final long id) {
		int level = 0;
		final Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"_id=?",
				new String[] { Long.toString(id) }, 
				null, 
				null, 
				null
				);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
				} 
			} finally {
				cursor.close();
			}
		}
		final String message = "getLevel; id=" + id + "; level:" + level;
		return level;
	}
}
