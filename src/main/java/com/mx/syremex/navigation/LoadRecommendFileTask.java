/*
 * Runnable that parses a recommendation cache file into the fragment, then asks the fragment to
 * load the same page from the network.
 */
package com.mx.syremex.navigation;

import com.mx.common.FileUtil;

import java.io.File;

final class LoadRecommendFileTask implements Runnable {

	final QuickDialRecommendFragment fragment;
	final File file;
	final int position;

	LoadRecommendFileTask(QuickDialRecommendFragment quickdialrecommendfragment,
						  final File fileTemp, final int positionTemp) {
		super();
		fragment = quickdialrecommendfragment;
		file = fileTemp;
		position = positionTemp;
	}

	@Override
	public final void run() {
		// show the cached data first, then refresh it from the network
		String content = FileUtil.read(file);
		// The parse result is ignored, so an unreadable cache still leads to the network load.
		fragment.parseResponse(content);
		// The file goes along so the network result can replace the cache.
		fragment.loadPageFromNetwork(position, file);
	}

}
