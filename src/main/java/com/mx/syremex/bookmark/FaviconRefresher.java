/*
 * Walks every bookmark row (type 0, folders skipped) and asks the WebView icon store to retain the
 * favicon for its url. An exception from the column lookup or the cursor stops the walk and is
 * printed. The cursor is closed in every case.
 */
package com.mx.syremex.bookmark;

import android.database.Cursor;
import android.webkit.WebIconDatabase;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

final class FaviconRefresher implements Runnable {
	@Override
	public final void run() {
		final Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query(
				"bookmark", 
				DbColumns.FAVORITE_COLUMNS, 
				"type=?",
				new String[] { Integer.toString(0) }, 
				null, 
				null, 
				null
				);
		if (cursor != null) {
			try {
				final WebIconDatabase db = WebIconDatabase.getInstance();
				final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("url");
				boolean moved = cursor.moveToFirst();
				while (moved) {
					db.retainIconForPageUrl(cursor.getString(columnIndexOrThrow));
					moved = cursor.moveToNext();						
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
	}
	
}
