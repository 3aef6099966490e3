/*
 * On a row click, reads that row's item from the popup's adapter first, then dismisses the popup
 * and clears its items before passing the item to onItemSelected.
 */
package com.mx.braretro;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final MenuPopup popup;

	PopupItemClickListener(MenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		MxMenuItem item = this.popup.adapter.getItem(position);
		this.popup.dismiss();
		this.popup.clearItems();
		this.popup.onItemSelected(item);
	}
}
