/*
 * A long press on any view this is attached to opens the expandable list's context menu, and
 * returns true to consume the long press.
 */
package com.mx.braretro;

import android.view.View;

final class ExpandableListLongClickListener implements View.OnLongClickListener {
	final MxExpandableListView listView;

	ExpandableListLongClickListener(MxExpandableListView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onLongClick(View view) {
		listView.showContextMenu();
		return true;
	}
}
