/*
 * Handles a touch on a category button: on a down event it selects that row, asks the client view
 * to load that section's channels and rebinds the category list so the highlight moves.
 */
package com.mx.syremex.navigation.reader;

import android.view.MotionEvent;
import android.view.View;

final class CategoryTouchListener implements View.OnTouchListener {
	
	final CategoryAdapter adapter;
	final String sectionId;
	final String title;
	final int position;
	
	CategoryTouchListener(CategoryAdapter adapter, String sectionId, String title, int position) {
		this.adapter = adapter;
		this.sectionId = sectionId;
		this.title = title;
		this.position = position;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			String log = "category onFocusChange pos=" + sectionId + ",title=" + title;
			adapter.selectedPosition = position;
			adapter.clientView.loadChannels(sectionId, true);
			adapter.notifyDataSetChanged();
		}
		// Returning true consumes every touch event, so the button's own press and click handling
		// never runs.
		return true;
	}
}
