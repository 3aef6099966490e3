/*
 * Supplies list rows with item icons, keyed by item id and held through soft references so memory
 * pressure can reclaim them. loadBitmap returns a cached bitmap, or returns the adapter's logo and
 * starts an IconLoadTask when the list is not busy and no task for that id is pending. The handler
 * built here receives the task results: it stores decoded bitmaps, schedules downloads and removes
 * ids from pendingTaskIds. clearCache cancels executor tasks by cached item id and empties the
 * map.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mx.braretro.TaskExecutor;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

final class IconCache {
	final ReaderCursorAdapter adapter;
	Handler handler;
	String mode;
	/**
	 * Ids whose IconLoadTask has started and whose release message (what 3) has not yet been
	 * handled; this stops a second task for the same item.
	 */
	HashSet<Integer> pendingTaskIds;
	/**
	 * An entry may hold the logo as a placeholder rather than a real icon.
	 */
	HashMap<Integer, SoftReference<Bitmap>> bitmapCache;
	
	public IconCache(ReaderCursorAdapter adapter, String mode) {
		this.adapter = adapter;
		pendingTaskIds = new HashSet<Integer>();
    	this.mode = mode;

		handler = new IconCacheHandler(this, adapter);
		bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();		
	}
	
	/**
	 * Passes each cached item id to the executor's cancelTask and counts how many calls return
	 * true, then drops every entry; pendingTaskIds is left as it is.
	 */
	public final void clearCache() {
		int i = 0;
		String strInfo = "iconCache.size:" + bitmapCache.size();

		Iterator<Integer> iterator = bitmapCache.keySet().iterator();
		
		while(iterator.hasNext()) {
			final int key = iterator.next();
			if(TaskExecutor.getInstance().cancelTask(key)) i++;
		}

		strInfo = "killed tasks:" + i;
		
		bitmapCache.clear();
	}
	
	/**
	 * Returns the cached icon of an item, or the logo while the icon is loaded in the background.
	 */
	public final Bitmap loadBitmap(int itemId, String page) {
		Bitmap bitmap = adapter.logoBitmap;
		
		String strInfo;
		SoftReference<Bitmap> softBitmap = bitmapCache.get(itemId);
		// A placeholder entry holding the logo counts as a miss. For example, the first call for
		// item 7 stores the logo, and a second call before the icon arrives falls through to the
		// final branch, where the pending check stops a duplicate task.
		if (softBitmap != null && softBitmap.get() != null			// has cache
				&& adapter.logoBitmap != softBitmap.get()) {			// cached bitmap is not the logo							

			bitmap = softBitmap.get();
			strInfo = "itemId:" + itemId + "\ncache ok, return cache";			
		}
    	else if(ReaderCursorAdapter.busy) {
			strInfo = "itemId:" + itemId + "\nlist busy, return LOGO and do nothing";																				
    	}
		else {
			strInfo = "itemId:" + itemId + "\nnull cache, return LOGO and update cache";				
			strInfo = "itemID:" + itemId + "\nmTaskIdPool.size()" + pendingTaskIds.size();
		
			if(!pendingTaskIds.contains(itemId)) {
				pendingTaskIds.add(itemId);
				new IconLoadTask(this, page).execute(itemId);
			}
		
			bitmap = adapter.logoBitmap;
			// The logo entry only holds the key until handler message 2 replaces it with the
			// decoded icon.
			softBitmap = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(itemId, softBitmap);			
		}
		
		return bitmap;
	}
}
