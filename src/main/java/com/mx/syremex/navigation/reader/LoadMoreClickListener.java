/*
 * Click handler for the news list's load-more control: it starts a load only when the view reports
 * that a pull can start, and otherwise ignores the click.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {

	final PullToRefreshNewsView newsView;
	
	LoadMoreClickListener(PullToRefreshNewsView newsView) {
		this.newsView = newsView;
	}
	
	@Override
	public final void onClick(View v) {
        if (newsView.canStartPull()) {
            newsView.tryLoadMore();
        }
	}
}
