/*
 * Opens the class at the tapped position by its fully qualified name. This relies on positions in
 * classes lining up with the adapter rows built from that same list.
 */
package com.mx.syremex.clientviews;

import android.view.View;
import android.widget.AdapterView;

final class BrowserClientViewItemClickListener implements AdapterView.OnItemClickListener {

	final BrowserClientViewListView listView;

	BrowserClientViewItemClickListener(BrowserClientViewListView clientViewListView) {
		listView = clientViewListView;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		listView.openView(listView.classes.get(position).getName());
	}
}
