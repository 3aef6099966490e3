package com.mx.syremex.bookmark;

import android.view.View;

import com.mx.syremex.R;
import com.mx.braretro.MxMenuInflater;

/**
 * Toggles the sort popup. When it is hidden, the items are rebuilt from the menu resource, the
 * current sort order is checked, and the popup is shown under the anchor. Nothing happens while
 * popupMenu is null.
 */
final class MenuButtonClickListener implements View.OnClickListener {
	
	final BookmarkClientView view;
	final MxMenuInflater inflater;
	
	MenuButtonClickListener(BookmarkClientView view, MxMenuInflater inflater) {
		this.view = view;
		this.inflater = inflater;
	}

	@Override
	public final void onClick(final View v) {
		if (null != view.popupMenu){
			if (view.popupMenu.isShowing()){
				view.popupMenu.dismiss();
			} else {				
				view.popupMenu.clearItems();
				inflater.inflate(R.menu.bookmark_popup_menu, view.popupMenu);
				view.popupMenu.populate();
				view.updateMenuChecks(view.sortOrder);
				view.popupMenu.showAsDropDown(view.menuAnchor);
			}
		}
	}

}
