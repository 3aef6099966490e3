/*
 * Row click listener: finished downloads open their file, and unfinished ones open the row's menu
 * button. Unfinished local send/receive rows only get marked read.
 */
package com.mx.syremex.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
	final DownloadActivity activity;

	ItemClickHandler(DownloadActivity downloadactivity) {
		activity = downloadactivity;

	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		activity.markAsRead(position);
		// Status and type are read from the activity cursor wherever markAsRead leaves it, not
		// from position. The view's tag must be a DownloadItemHolder.
		int status = activity.cursor.getInt(activity.statusColumn);
		String type = activity.cursor.getString(activity.cursor
				.getColumnIndex("type"));
		if (!DownloadStatus.isSuccess(status) && !DownloadStatus.isCompleted(status)) {
			if (!"local_receive".equals(type)
					&& !"local_send".equals(type)) {
				ImageButton imagebutton = ((DownloadItemHolder) view.getTag()).menuButton;
				imagebutton.performClick();
			}
		} else {
			activity.openDownloadedFile(position);
		}
	}
}
