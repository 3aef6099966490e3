/*
 * Click handler that restarts recommendation paging only once the fragment has reached its end;
 * before that, a click does nothing.
 */
package com.mx.syremex.navigation;

import android.view.View;

final class RecommendRefreshClickListener implements android.view.View.OnClickListener {

	final QuickDialRecommendFragment fragment;

	RecommendRefreshClickListener(QuickDialRecommendFragment quickdialrecommendfragment) {
		super();
		fragment = quickdialrecommendfragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.reachedEnd) {
			// Paging is reset first, so loadPage receives the page value the reset leaves.
			QuickDialRecommendFragment.resetPaging(fragment);
			fragment.loadPage(fragment.page);
		} 
	}

}
