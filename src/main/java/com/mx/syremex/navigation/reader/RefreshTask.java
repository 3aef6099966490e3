/*
 * Resets the news view's pull-to-refresh state when run.
 */
package com.mx.syremex.navigation.reader;

final class RefreshTask implements Runnable {

	final PullToRefreshNewsView newsView;
	
	RefreshTask(PullToRefreshNewsView newsView) {
		this.newsView = newsView;
	}
	
	@Override
	public final void run() {
		newsView.resetState();
	}
}
