package com.mx.syremex.bookmark;

import android.view.View;

/**
 * Forwards the back button to the client view's goBack.
 */
final class BackClickListener implements View.OnClickListener {
	
	final BookmarkFooterView v;
		
	BackClickListener(BookmarkFooterView v) {
		this.v = v;
	}

	@Override
	public final void onClick(final View view) {
		v.view.goBack();
	}

}
