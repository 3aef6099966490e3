/*
 * Dispatches quick-dial messages. 104 takes focus, and 5 queues a SectionLoadRunnable for the
 * section id in msg.obj. 1 redraws the adapter if set, and 3 queues a channel reload on
 * TaskExecutor. 4 refreshes channels, queues message 3 and redraws.
 */
package com.mx.syremex.navigation.reader;

import android.os.Handler;
import android.os.Message;

import com.mx.braretro.TaskExecutor;

final class QuickdialHandler extends Handler {

	final MxReaderQuickdialClientView owner;

	QuickdialHandler(MxReaderQuickdialClientView view) {
		owner = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 104:
			owner.requestFocus();
			owner.requestFocusFromTouch();
			break;
		case 5:
			String sectionId = (String) msg.obj;
			TaskExecutor.getInstance()
					.execute(new SectionLoadRunnable(this, sectionId));
			break;
		case 4:
			owner.refreshChannels();
			sendEmptyMessage(3);// 更新频道信息
			owner.adapter.notifyDataSetChanged();
			break;
		case 1:
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			TaskExecutor.getInstance().execute(new CacheReloadRunnable(this));
			break;
		default:
			break;
		}
	}
}
