/*
 * Posted to the UI thread after FavoriteTask has inserted an item as a favorite: shows the
 * mxreader_entry_favorite message and sets the favorite button to its highlighted icon.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.widget.Toast;

final class FavoriteRemovedToast implements Runnable {

	final FavoriteTask task;
	
	FavoriteRemovedToast(FavoriteTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.activity, R.string.mxreader_entry_favorite, Toast.LENGTH_SHORT).show();
		task.activity.toolBar.setFavoriteIcon(R.drawable.reader_toobar_favorite_highlight);
	}
}
