package com.mx.syremex.widget;

import android.os.Handler;
import android.os.Message;

/**
 * handles the message posted when a page scroll of the slidable screen finishes
 *
 */
final class ScreenScrollHandler extends Handler {

	final SlidableScreen screen;
	
	ScreenScrollHandler(SlidableScreen screen){
		
		this.screen = screen;
	}
	
	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {

		// Drops any queued duplicates of the scroll-end message. The page numbers in arg1 and arg2
		// are not read.
		case 256:
			removeMessages(256);
			break;
		default:
			break;
		}
	}
}
