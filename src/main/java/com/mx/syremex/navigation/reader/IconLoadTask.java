/*
 * Runs in the background for one item id passed to execute, reading the item's stored icon path
 * from ReaderDatabase under the string given as mode. IconCache passes its page argument here. An
 * empty path sends message 1 so the handler schedules a download. A decodable file sends message 2
 * with the bitmap, and an undecodable one clears the stored path. It then sends message 3 to
 * release the id; results travel only through handler messages and doInBackground returns null.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

final class IconLoadTask extends AsyncTask<Integer, Integer, Bitmap> {			
	final IconCache iconCache;
	final String 	mode;

	IconLoadTask(IconCache iconCache, String mode) {
		this.iconCache = iconCache;
		this.mode = mode;
	}
	
	
	@Override
	protected Bitmap doInBackground(Integer... params) {
		return loadIcon(params);
	}

	private Bitmap loadIcon(Integer... params) {
		String strInfo;
		// Only the first parameter is read; loadBitmap passes exactly one.
		int itemId = params[0];
		Message msg;
		strInfo = "\nicon_task_start:" + itemId  + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";
		String iconPath = "";		
		
    	Cursor cursor = ReaderDatabase.queryItem(mode, itemId);
    	try {
    		if(cursor != null && cursor.moveToFirst()) {
    			// Uses the static column index set by the latest adapter constructor, so
    			// queryItem's cursor must share that column layout.
    			iconPath = cursor.getString(ReaderCursorAdapter.iconPathColumn);	
    		}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	} finally {
    		if (cursor != null) cursor.close();
    	}
	
    	strInfo = "item_id:" + itemId;
    	strInfo = "db icon path:" + iconPath;
    	Bitmap bitmap = null;
    	// The path is also empty when the cursor is null, has no row, or reading it threw.
    	if(TextUtils.isEmpty(iconPath)) {
    		// No stored icon path: let the handler schedule a download.
           	msg = new Message();
        	msg.what = 1;
        	msg.arg1 = itemId;
        	msg.obj = iconPath;
        	iconCache.handler.sendMessage(msg);
    	}
    	else {
    		bitmap = BitmapFactory.decodeFile(iconPath);

    		if(bitmap == null) {
    			// Missing or broken file: clear the stored icon path.
    			ReaderDatabase.updateItemIconPath(mode, itemId, "");
    		}
    		else {
            	strInfo = "bitmap:" + bitmap;
            	msg = new Message();
            	msg.what = 2;
            	msg.arg1 = itemId;
            	msg.obj = bitmap;
            	iconCache.handler.sendMessage(msg);
            	strInfo = "icon_task_end:" + itemId + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n";
    		}
    	}
    	
       	// remove id from pool
    	msg = new Message();
    	msg.what = 3;
    	msg.arg1 = itemId;
    	iconCache.handler.sendMessage(msg);  
		
    	return null;
	}
}
