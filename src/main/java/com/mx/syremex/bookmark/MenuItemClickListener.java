package com.mx.syremex.bookmark;

import android.view.ContextMenu;

import com.mx.braretro.MxMenuItem;
import com.mx.braretro.MxMenuItemClickListener;

/**
 * Applies a chosen sort option: the item id sets the sort type, and view.sortOrder is read only
 * after that to save it and reload the current folder.
 */
final class MenuItemClickListener implements MxMenuItemClickListener {

	final BookmarkClientView view;
	
	MenuItemClickListener(BookmarkClientView view) {
		this.view = view;
	}

	@Override
	public final void onMxMenuItemClick(MxMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		view.setSortType(item.getId());
		view.saveSortOrder(view.sortOrder);
		view.loadFolder(BookmarkClientView.currentFolderId, view.sortOrder);
	}

}
