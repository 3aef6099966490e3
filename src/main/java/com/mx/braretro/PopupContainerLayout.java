/*
 * Dims its children by painting black at alpha PopupMenuBase.dimAlpha over them after they draw.
 */
package com.mx.braretro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root view of the popup window. It turns back, menu and outside touches into owner.dismiss(), which
 * dismisses the popup if it is showing.
 */
final class PopupContainerLayout extends FrameLayout {
	final PopupMenuBase owner;
	public PopupContainerLayout(PopupMenuBase owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		// Back key events of any action dismiss the popup and count as handled; a menu key release
		// dismisses it but returns false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			owner.dismiss();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			owner.dismiss();
			b = false;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}
	
	@Override
	protected final void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        // dimAlpha fills the top byte of a black ARGB colour: 0 paints nothing visible, and 128
        // darkens the children by about half.
        c.drawColor(PopupMenuBase.dimAlpha << 24);
    }
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// An x equal to getWidth() already counts as outside, because the bounds run from 0 to
		// width minus one.
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
				(x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
			owner.dismiss();
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.dismiss();
		} else {
			b = super.onTouchEvent(event);
		}
		return b;
	}
}
