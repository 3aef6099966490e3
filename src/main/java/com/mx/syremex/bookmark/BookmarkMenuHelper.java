/*
 * A popup menu tied to a BookmarkClientView that passes each chosen item straight to its click
 * listener.
 */
package com.mx.syremex.bookmark;

import android.view.ViewGroup;

import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.MxMenuItemClickListener;

final class BookmarkMenuHelper extends MenuPopup {
	
	final BookmarkClientView view;
	
	BookmarkMenuHelper(BookmarkClientView view, ViewGroup anchorView, MxMenuItemClickListener listener, int styleDesc) {
		super(anchorView, listener, styleDesc);
		this.view = view;
	}

	/**
	 * No context-menu info exists for popup items, so null is passed.
	 */
	@Override
	protected final void onItemSelected(MxMenuItem item) {
		listener.onMxMenuItemClick(item, null);
	}

}
