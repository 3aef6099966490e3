/*
 * ArrayAdapter whose rows are built by the owning PopupMenuBase. getView returns
 * owner.getItemView(position), so rows come from the menu rather than from a layout resource.
 */
package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class MenuItemAdapter extends ArrayAdapter<MxMenuItem> {
	final PopupMenuBase owner;
	public MenuItemAdapter(PopupMenuBase owner) {
		super(owner.context, 0);
		this.owner = owner;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		return owner.getItemView(position);
	}		
}
