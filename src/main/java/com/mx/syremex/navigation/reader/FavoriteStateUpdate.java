/*
 * Sets the toolbar's favorite icon from the result FavoriteStateTask computed: highlighted when
 * the item is a favorite, plain otherwise. It touches views, so it runs on the UI thread, where
 * FavoriteStateTask posts it.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
final class FavoriteStateUpdate implements Runnable {
	
	final FavoriteStateTask parent;
	final boolean loaded;
	
	FavoriteStateUpdate(FavoriteStateTask parent, boolean loaded) {
		this.parent = parent;
		this.loaded = loaded;
	}

	@Override
	public final void run() {
		if (loaded) {
			parent.activity.toolBar.setFavoriteIcon(R.drawable.reader_toobar_favorite_highlight);
		} else {
			parent.activity.toolBar.setFavoriteIcon(R.drawable.reader_toobar_favorite);
		}
	}	
}
