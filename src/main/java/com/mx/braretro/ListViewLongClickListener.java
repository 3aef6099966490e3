/*
 * A long press on the view opens the list view's context menu, and returns true to consume the
 * event.
 */
package com.mx.braretro;

import android.view.View;

final class ListViewLongClickListener implements View.OnLongClickListener {
	final MxListView listView;

	ListViewLongClickListener(MxListView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onLongClick(View view) {
		listView.showContextMenu();
		return true;
	}
}
