/*
 * Handles a delete tap on a section cell. It removes the section from the shared id list and data
 * map, refreshes the grid and renumbers the remaining positions. It then deletes the section from
 * the database on TaskExecutor and broadcasts the change. When no sections remain, or
 * shouldRefreshAfterDelete returns true, an edit-mode view is fully refreshed 350 ms later.
 */
package com.mx.syremex.navigation.reader;

import android.content.Intent;
import android.view.View;

import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

/**
 * 删除事件监听器
 * 
 */
final class ReaderDeleteClickListener implements android.view.View.OnClickListener {

	ReaderDeleteClickListener(ReaderAdapter readerAdapter) {
		this.adapter = readerAdapter;
	}

	@Override
	public void onClick(View v) {

		String msg = "delete click: " + v.getTag();

		// The tag is the position set in getView. The id and its data are removed together; the
		// grid drops the cell once the adapter is notified.
		int pos = (Integer) v.getTag();

		String key = MxReaderQuickdialClientView.sectionIds.remove(pos);
		adapter.view.sectionDataMap.remove(key);
		adapter.notifyDataSetChanged();

		// E.g. with [a, b, c] and tag 1, b is removed, and a and c get positions 0 and 1.
		for (int i = 0; i < MxReaderQuickdialClientView.sectionIds.size(); i++) {
			String sectionKey = MxReaderQuickdialClientView.sectionIds.get(i);
			SectionData sec = adapter.view.sectionDataMap.get(sectionKey);
			if (sec !=null){
				msg ="update position: name=" + sec.title + " index=" + i;
				sec.position = i;
			}
		}

		if (MxReaderQuickdialClientView.sectionIds.size() <=0 || MxReaderQuickdialClientView.shouldRefreshAfterDelete()) {// 没有了，刷新
			if (adapter.view.isEditMode()) {
				adapter.view.handler.postDelayed(new ReaderRefreshTask(this),350);
			}
		}

		TaskExecutor.getInstance().execute(new ReaderDeleteSectionTask(this, key));

        // 删除完后，发送广播通知
        msg = "发送广播：ACTION_READER_CHANGE; key = "+ key;

        Intent intent = new Intent ( "com.gau.go.golauncherex.gowidget.reader.change" );
        // Receivers get the removed section id under "deletingSubChannel".
        intent.putExtra( "deletingSubChannel", key );
        BroadcastRegistry.getInstance().broadcast(intent);

	}

	final ReaderAdapter adapter;

}
