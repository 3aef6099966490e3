/*
 * Runnable that shows the progress bar and the loading text with its loading message. It touches
 * views, so it has to run on the thread that owns them.
 */
package com.mx.syremex.navigation;

import android.view.View;

import com.mx.syremex.R;

final class ShowLoadingTask implements Runnable {

	final QuickDialRecommendFragment fragment;

	ShowLoadingTask(QuickDialRecommendFragment quickdialrecommendfragment) {
		super();
		fragment = quickdialrecommendfragment;
	}

	@Override
	public final void run() {
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.loadingText.setVisibility(View.VISIBLE);
		fragment.loadingText.setText(R.string.quick_dial_recommend_loading);
	}

}
