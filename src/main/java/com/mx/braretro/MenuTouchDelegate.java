/*
 * Touch delegate that closes an open MxMenuImpl menu when a touch lands outside it and consumes
 * that event. Any other touch returns false without being forwarded to the delegate view.
 */
package com.mx.braretro;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

final class MenuTouchDelegate extends TouchDelegate {
	final MxMenuImpl owner;
	public MenuTouchDelegate(MxMenuImpl owner, Rect bounds, View delegateView) { 
		super(bounds, delegateView); 
		this.owner = owner;
	}
    
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		if (owner.menuOpen && !owner.isInMenu((int) x, (int) y)) {
			owner.dismiss();
			return true;
		}
		return false;
	}
}
