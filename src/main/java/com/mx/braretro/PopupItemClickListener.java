package com.mx.braretro;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final MenuPopup popup;

	PopupItemClickListener(MenuPopup paramMenuPopup) {
		this.popup = paramMenuPopup;
	}

	/**
	 * The item is fetched first, before clearItems runs.
	 */
	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		MxMenuItem localMxMenuItem = this.popup.adapter.getItem(paramInt);
		this.popup.dismiss();
		this.popup.clearItems();
		this.popup.onItemSelected(localMxMenuItem);
	}
}
