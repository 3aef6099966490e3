/*
 * Forwards clicks on news data rows to the view's load-more callback as onSelect.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	final PullToRefreshNewsView newsView;
	
	NewsItemClickListener(PullToRefreshNewsView newsView) {
		this.newsView = newsView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only data rows pass. With 1 header, 1 footer and a count of 12, positions 1 to 10 are
		// forwarded, and the position keeps its header offset.
		if (position >= ((ListView) newsView.contentView).getHeaderViewsCount()
				&& position < ((ListView) newsView.contentView).getCount() - ((ListView) newsView.contentView).getFooterViewsCount()) {
			newsView.loadMoreListener.onSelect(position);
		}
	}
}
