/*
 * A click listener whose handler does nothing, so clicks on the view it is set on have no effect.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	
	final PullToRefreshNewsView newsView;
	
	NoOpClickListener(PullToRefreshNewsView newsView) {
		this.newsView = newsView;
	}

	@Override
	public final void onClick(View v) {	
	}
	
}
