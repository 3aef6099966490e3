/*
 * Handles a tap on a choice row. It stores the matching entry value, updates the selection, shows
 * the chosen entry as the summary, closes the dialog and reports the value through notifyChange.
 */
package com.mx.syremex.preferences;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView item的点击事件 
 * */
final class ListItemClickListener implements AdapterView.OnItemClickListener{
	
	final ExListPreference preference;
	
    final RadioListAdapter adapter;
		
	ListItemClickListener(ExListPreference preference, RadioListAdapter adapter) {
		this.preference = preference;
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final CharSequence[] entryValues = preference.getEntryValues();
		final String msg = "position=" + position + ";id=" + id + "value ="
				+ entryValues[position] + ";mSelectedIndex="
				+ preference.selectedIndex;
		String value = "" + entryValues[position];
	    //保存用户当前选择
		preference.setValue(value);
		// RadioListAdapter compares this index with each row position, so it must be set before
		// notifyDataSetChanged for the tapped row to redraw as checked.
		preference.selectedIndex = position;
		adapter.notifyDataSetChanged();
		//更新UI
		preference.setSummary(preference.getEntries()[position]);
		preference.getDialog().dismiss();
		preference.notifyChange(value);
	}
}
