/*
 * Applies messages from icon tasks to the shared IconCache on this handler's thread. what 1
 * schedules an IconDownloadTask on the TaskExecutor with the path in obj. what 2 stores the bitmap
 * from obj under arg1 and refreshes the list. what 3 releases arg1 from pendingTaskIds. Any other
 * what value is ignored.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mx.braretro.TaskExecutor;

import java.lang.ref.SoftReference;

final class IconCacheHandler extends Handler {
	final IconCache iconCache;
	final ReaderCursorAdapter adapter;
	
	IconCacheHandler(IconCache iconCache, ReaderCursorAdapter adapter) {
		this.iconCache = iconCache;
		this.adapter = adapter;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		final int what = msg.what;
		final int itemId = msg.arg1;
		String strInfo;
		final Object obj = msg.obj;
		
		switch (what) {		
		case 1:
			/*
			 * To update icon
			 */
			final String iconPath = (String) obj;
	        TaskExecutor.getInstance().execute(new IconDownloadTask(iconCache, itemId, iconPath));
			break;					

		case 2:
			/*
			 * Got icon, add it to cache
			 */
			if(obj != null && iconCache.bitmapCache != null) {
				SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>((Bitmap) obj);
				iconCache.bitmapCache.put(itemId, softBitmap);
						
				// Requerying and notifying rebinds the visible rows, so loadBitmap now finds the
				// real icon instead of the logo placeholder.
				adapter.getCursor().requery();
				adapter.notifyDataSetChanged();	
			}
			break;	
	
		case 3:	
			/*
			 * Remove item_id from task id pool.
			 */
			strInfo = "itemId:" + itemId + 
					"\npool.size:" + iconCache.pendingTaskIds.size() +
					"\nhasItem:" + iconCache.pendingTaskIds.contains(itemId);
			// IconLoadTask sends this after its message 1 or 2 on the same handler, so it is
			// handled after them. A later loadBitmap may then start a new task for this item.
			iconCache.pendingTaskIds.remove(itemId);
			break;
		}
	}
}
