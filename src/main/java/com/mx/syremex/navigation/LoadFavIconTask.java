/*
 * Runnable that defers QuickDialRecommendFragment.loadFavIcon for one url and image view to
 * whatever thread or handler runs it.
 */
package com.mx.syremex.navigation;

import android.widget.ImageView;

final class LoadFavIconTask implements Runnable {

	final QuickDialRecommendFragment fragment;
	final String url;
	final ImageView imageView;

	LoadFavIconTask(QuickDialRecommendFragment quickdialrecommendfragment,
					String urlStr, ImageView imageview) {
		super();
		fragment = quickdialrecommendfragment;
		url = urlStr;
		imageView = imageview;
	}

	@Override
	public final void run() {
		QuickDialRecommendFragment.loadFavIcon(fragment, url, imageView);
	}

}
