/*
 * Posted to the UI thread after FavoriteTask has deleted an item from favorites: shows the
 * mxreader_entry_unfavorite message and sets the favorite button back to its plain icon.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.widget.Toast;

final class FavoriteAddedToast implements Runnable {

	final FavoriteTask task;
	
	FavoriteAddedToast(FavoriteTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.activity, R.string.mxreader_entry_unfavorite, Toast.LENGTH_SHORT).show();
		task.activity.toolBar.setFavoriteIcon(R.drawable.reader_toobar_favorite);
	}
}
