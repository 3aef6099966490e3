/*
 * Starts loading more news as the list scrolls and tells the news adapter when a fling makes it
 * busy. While scrolling, loadMoreState 1 allows a load. When the list comes to rest at its end,
 * any state except 2 allows one. Both paths also need canStartPull.
 */
package com.mx.syremex.navigation.reader;

import android.widget.AbsListView;
import android.widget.ListView;

final class NewsScrollListener implements AbsListView.OnScrollListener {

	final PullToRefreshNewsView newsView;
	
	NewsScrollListener(PullToRefreshNewsView newsView) {
		this.newsView = newsView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// is there more data on client than for us to show
		if (newsView.loadMoreState == 1) {
			// Example with preloadCount 3, 20 items and 8 visible: the list is long enough because
			// 20 >= 11, and a load starts once firstVisibleItem reaches 9, because 9 + 8 >= 17.
			if (newsView.canStartPull() && (newsView.getNewsAdapter().getCount() >= (visibleItemCount+newsView.preloadCount))) {
				if (firstVisibleItem + visibleItemCount >= newsView.getNewsAdapter().getCount() - newsView.preloadCount) {
					newsView.tryLoadMore();
				}
			}
		}
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (newsView.loadMoreState != 2 && newsView.canStartPull() &&
					!PullToRefreshNewsView.canScrollInDirection((ListView) newsView.contentView, 1)) {
				newsView.tryLoadMore();
			}
			if(newsView.getNewsAdapter() != null){
				newsView.getNewsAdapter().setBusy(false);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if(newsView.getNewsAdapter() != null){
				newsView.getNewsAdapter().setBusy(false);
			}
			break;
		// Busy is true only during a fling; idle and touch scrolling both clear it.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if(newsView.getNewsAdapter() != null){
				newsView.getNewsAdapter().setBusy(true);
			}
			break;
		}
	}
	
}
