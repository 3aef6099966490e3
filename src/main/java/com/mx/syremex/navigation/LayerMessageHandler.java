/*
 * Carries out the drag layer's deferred work on the looper of the thread that created it, chosen
 * by message code. Worker tasks such as LayerCountRunnable send here so that the layer is changed
 * from this thread.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class LayerMessageHandler extends Handler {
	final MxQuickDialDragLayer layer;

	LayerMessageHandler(MxQuickDialDragLayer layer) {
		super();
		this.layer = layer;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 100:
			// A null obj is still passed on, as null, rather than skipped.
			if (msg.obj != null) {
				MxQuickDialDragLayer.bindItems(layer, (ArrayList) msg.obj);
			} else {
				MxQuickDialDragLayer.bindItems(layer, null);
			}

			break;
		case 101: {
			// Drops queued copies of this code, so several requests in a row register the observer
			// and schedule a one-second refresh only once; 102 does the same with the refresh
			// scheduled first.
			removeMessages(101);
			QuickDialManager manager = QuickDialManager.getInstance();
			Context context = layer.getContext();
			layer.getClass().getName();
			manager.registerObserver(context, layer);
			layer.scheduleRefresh(true, 1000);
			break;
		}
		case 8388626:
			// Other arg1 values are ignored.
			if (msg.arg1 == 1) {
				layer.scheduleRefresh(true, 1000);
			}

			break;

		case 102: {
			removeMessages(102);
			layer.scheduleRefresh(true, 1000);
			QuickDialManager manager = QuickDialManager.getInstance();
			Context context = layer.getContext();
			layer.getClass().getName();
			manager.registerObserver(context, layer);
			break;
		}
			
		case 103:
			int count = msg.arg1;
			layer.adjustScrollForCount(count);
			break;
			
		case 104:
			// Only a selected quick item view gets its folder icon refreshed, and only while a
			// folder is showing.
			if (layer.selectedView != null && layer.selectedView instanceof MxQuickItemView && layer.isFolderShowing()) {
				((MxQuickItemView) layer.selectedView).refreshFolderIcon();
			}
			break;
		}

	}
}
