/*
 * Groups the child views of one news row with the adapter that built it; the byte argument of the
 * package-visible constructor is ignored.
 */
package com.mx.syremex.navigation.reader;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	final ReaderCursorAdapter adapter;
	public TextView sourceView;
	public TextView summaryView;
	public TextView titleView;
	public ImageView thumbnailView;
	public TextView commentCountView;
	public ViewGroup container;
	public ImageView badgeView;

	private ViewHolder(ReaderCursorAdapter adapter) {
		this.adapter = adapter;
	}

	ViewHolder(ReaderCursorAdapter adapter, byte marker) {
		this(adapter);
	}

}
