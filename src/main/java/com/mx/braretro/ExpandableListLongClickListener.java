package com.mx.braretro;

import android.view.View;

final class ExpandableListLongClickListener implements View.OnLongClickListener {
	final MxExpandableListView listView;

	ExpandableListLongClickListener(MxExpandableListView paramMxExpandableListView) {
		this.listView = paramMxExpandableListView;
	}

	/**
	 * Returning true consumes the long press.
	 */
	@Override
	public final boolean onLongClick(View paramView) {
		listView.showContextMenu();
		return true;
	}
}
