/*
 * Connects the pull-to-refresh gesture to the news view: each refresh calls onStart on the view's
 * load-more callback.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.readmode.RefreshListener;

final class PullRefreshListener implements RefreshListener {

	final PullToRefreshNewsView newsView;
	
	PullRefreshListener(PullToRefreshNewsView newsView) {
		this.newsView = newsView;
	}
	
	@Override
	public final void onRefresh() {
		// A pull-to-refresh asks for the newest items.
		newsView.loadMoreListener.onStart();
	}
}
