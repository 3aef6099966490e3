/*
 * Handles the footer's back button: each click tells the footer's owning bookmark view to go back
 * one step.
 */
package com.mx.syremex.bookmark;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	
	final BookmarkFooterView footer;
		
	BackClickListener(BookmarkFooterView footer) {
		this.footer = footer;
	}

	@Override
	public final void onClick(final View view) {
		footer.view.goBack();
	}

}
