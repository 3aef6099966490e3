/*
 * Counts the top-level quick-dial rows for the current language, adds one, and sends that number
 * to the layer's handler as message 103, which adjusts scrolling for it. Failures only print a
 * stack trace, and the cursor is closed in finally.
 */
package com.mx.syremex.navigation;

import android.database.Cursor;
import android.os.Message;

import com.mx.syremex.BrowserConfig;

final class LayerCountRunnable implements Runnable {
	final MxQuickDialDragLayer layer;

	LayerCountRunnable(MxQuickDialDragLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void run() {
		Cursor c = null;
		try {
			c = QuickDialDb.queryTopLevelByLanguage(BrowserConfig.getInstance().getLanguage());
			int count = c.getCount() + 1;
			Message msg = new Message();
			msg.what = 103;
			msg.arg1 = count;
			layer.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
		}
	}
}
