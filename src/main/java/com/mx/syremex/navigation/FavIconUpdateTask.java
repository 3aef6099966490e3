/*
 * Downloads the icon for each quick dial entry in a caller-supplied list and stores it in the
 * mxquickdial table. execute walks the list in order, decodes %3A and %2F in each icon url and
 * fetches the bytes with a new PooledHttpClient. It hands the bytes to saveIcon, which updates the
 * row whose url matches the entry. saveIcon broadcasts a quick dial update only when bytes were
 * stored.
 */
package com.mx.syremex.navigation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.ArrayList;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.braretro.MxAsyncTask;

public class FavIconUpdateTask extends MxAsyncTask {

	private ArrayList<QuickDialEntry> items = new ArrayList<QuickDialEntry>();
	Handler handler = null;

	
    public FavIconUpdateTask(ArrayList<QuickDialEntry> dbAsyncUpdate) {
		super(null, 8388626);

		if(items.size()>0){
			items.clear();
		}

		// The caller's list is used as is, so later changes by the caller are visible to execute.
		items = dbAsyncUpdate;

    } 

    @Override
    protected final void execute() {
		// The size is read once, so entries the caller appends while the loop runs are not
		// fetched.
		int totlesize = items.size();
	    byte[] iconData ;
		if(totlesize>0){

			for (int i = 0; i < totlesize; i++) {
				iconData = null;
				String url = items.get(i).iconUrl;
				// stored icon urls may be percent-encoded
				if (url != null && url.length() != 0) {
					url = url.replace("%3A",":").replace("%2F","/");
				}
				PooledHttpClient downloader = new PooledHttpClient();
				try {
					// Any exception is printed and leaves iconData null, so saveIcon still runs
					// for that entry.
					iconData = downloader.fetchBytes(url, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				saveIcon(items.get(i), iconData);
			}
		}
	}

    protected void saveIcon(QuickDialEntry entry, byte[] iconData) {
		SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
		String shortTableName = "mxquickdial";
		ContentValues values = new ContentValues();
		// icon_url is written back even when the download failed.
		values.put("icon_url", entry.iconUrl);
		// A failed download (no bytes) keeps the stored icon.
		if(iconData!=null) {
			values.put("icon", iconData);
		}
		// String.valueOf turns a null url into the text "null", which then matches no ordinary
		// row.
		db.update(shortTableName, values, "url = ?", new String[] { String.valueOf(entry.url) });
		if(iconData!=null) {
			QuickDialDb.broadcastQuickDialUpdated();
		}
	}

}
