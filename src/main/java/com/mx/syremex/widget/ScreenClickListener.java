/*
 * Click listener that SlidableScreen.addScreen sets on pages that are not AdapterViews. Its
 * onClick is empty, so those pages become clickable but a click has no effect.
 */
package com.mx.syremex.widget;

import android.view.View;

/**
 * View click listener
 */
final class ScreenClickListener implements View.OnClickListener {

	final SlidableScreen screen;
	
	ScreenClickListener(SlidableScreen screen){
		
		this.screen = screen;
	}
	
	@Override
	public final void onClick(View view) {
	}
}
