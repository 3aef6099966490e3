package com.mx.syremex.clientviews;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;

final class BrowserClientViewIndexList extends BrowserClientViewListView {

	final BrowserClientViewIndex browserClientViewIndex;

	BrowserClientViewIndexList(BrowserClientViewIndex clientViewIndex, Context context) {
		super(context);
		browserClientViewIndex = clientViewIndex;
	}

	@Override
	public void onMxMenuItemClick(MxMenuItem menuitem, ContextMenu.ContextMenuInfo menuinfo) {
		// The menu info is cast to AdapterContextMenuInfo, so it must come from an AdapterView.
		// The toast names the tapped row's position.
		AdapterView.AdapterContextMenuInfo adaptermenuinfo = (AdapterView.AdapterContextMenuInfo) menuinfo;
		browserClientViewIndex.showToastMessage((new StringBuilder()).append("you click menu item ").append(adaptermenuinfo.position).toString());
	}

	@Override
	public boolean onCreateMxContextMenu(MenuPopup menupopup, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
		MenuPopup contextmenu = menupopup;
		// Adds two fixed entries with ids 1000 and 1001.
		contextmenu.addItem("item1-1", 1000);
		contextmenu.addItem("item2-2", 1001);
		return true;
	}

	@Override
	public void openView(String viewClass) {
		String url = (new StringBuilder()).append("mx://views/").append(viewClass).toString();
		browserClientViewIndex.showToastMessage(url);
		browserClientViewIndex.openNewUrl(url);
	}
}
