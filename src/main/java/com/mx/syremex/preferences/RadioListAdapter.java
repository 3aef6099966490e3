/*
 * Fills each row from the radio_with_widget_item layout with the item text in R.id.tv, and checks
 * the row's radio button only when its position equals the preference's selectedIndex.
 */
package com.mx.syremex.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.mx.syremex.R;

/**
 * Adapter，用于显示RadioButton的选中状态
 * */
final class RadioListAdapter extends ArrayAdapter {
	
	final ExListPreference preference;

	public RadioListAdapter(ExListPreference preference, Context context, Object[] objects) {
		super(context, R.layout.radio_with_widget_item, R.id.tv, objects);
		this.preference = preference;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		RadioButton rb = (RadioButton) view.findViewById(R.id.rb);
		// Both branches set the state because a recycled row view keeps the checked state from its
		// previous position.
		if (preference.selectedIndex == position) {
			rb.setChecked(true);
		} else {
			rb.setChecked(false);
		}

		return view;
	}
}
