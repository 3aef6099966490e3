/*
 * Runnable that ends the fragment's loading state. It calls finishLoading, hides the progress bar
 * and keeps the loading text visible, switched to the completion message.
 */
package com.mx.syremex.navigation;

import android.view.View;

import com.mx.syremex.R;

final class HideLoadingTask implements Runnable {

	final QuickDialRecommendFragment fragment;

	HideLoadingTask(QuickDialRecommendFragment quickdialrecommendfragment) {
		super();
		fragment = quickdialrecommendfragment;
	}

	@Override
	public final void run() {
		QuickDialRecommendFragment.finishLoading(fragment);
		fragment.progressBar.setVisibility(View.GONE);
		fragment.loadingText.setText(R.string.quick_dial_recommend_loading_complete);
	}

}
