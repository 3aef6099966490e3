/*
 * Fetches an item's icon on the TaskExecutor after IconLoadTask found no stored path. execute asks
 * ReaderManager for the icon path under the cache's mode and decodes that file. A decoded bitmap
 * goes to the cache handler as message 2, and a failed decode clears the item's stored path in
 * ReaderDatabase. It sends no release message; IconLoadTask does that.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.mx.braretro.MxAsyncTask;

final class IconDownloadTask extends MxAsyncTask {
	final IconCache iconCache;
	private int itemId;
	private String iconPath;
	
	public IconDownloadTask(IconCache iconCache, int itemId, String iconPath) {
		super(itemId, true, true);
		this.iconCache = iconCache;
		this.itemId = itemId;
		this.iconPath = iconPath;
	}

    @Override
    protected final void onComplete() {
    	// Lowers the priority of whichever thread runs completion before the base handling.
    	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        super.onComplete();
    }
    
	@Override
	protected final void execute() {
		String strInfo;
		strInfo = "download icon id:" + itemId;
		Context context = iconCache.adapter.context;
		// The path given to the constructor is replaced here, so its value is never read.
		iconPath = ReaderManager.getInstance(context).fetchIconPath(iconCache.mode, itemId);
		strInfo = "download icon path:" + iconPath;
	     	
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(iconPath);
		
		if(bitmap == null) {
			ReaderDatabase.updateItemIconPath(iconCache.mode, itemId, "");
		}
		else {
        	strInfo = "bitmap:" + bitmap;
        	final Message msg = new Message();
        	msg.what = 2;
        	msg.arg1 = itemId;
        	msg.obj = bitmap;
        	iconCache.handler.sendMessage(msg);
        	strInfo = "icon_task_end:" + itemId + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n";
		}
	}
}
