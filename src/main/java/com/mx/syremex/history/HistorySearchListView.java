/*
 * List that shows history search hits through its own HistorySearchAdapter, with clicks going to
 * HistorySearchItemClickListener. filterResults hands the query text to that adapter's filter.
 */
package com.mx.syremex.history;

import android.content.Context;

import com.mx.braretro.MxListView;

public class HistorySearchListView extends MxListView {

	private HistorySearchAdapter adapter;

	public HistorySearchListView(Context context) {
		super(context);
		if (adapter == null) {
			adapter = new HistorySearchAdapter(getContext());
		}
		setAdapter(adapter);
		setOnItemClickListener(new HistorySearchItemClickListener(this));
	}

	public final void filterResults(CharSequence constraint) {
		if (adapter != null) {
			adapter.getFilter().filter(constraint);
		}
	}
}
