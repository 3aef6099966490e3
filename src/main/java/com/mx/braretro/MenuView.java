/*
 * Contract for a menu that adds and removes items, shows or hides itself, and reports whether it
 * is showing.
 */
package com.mx.braretro;

import android.graphics.drawable.Drawable;

public abstract interface MenuView {
	public abstract MxMenuItem addItem(CharSequence title, Drawable icon, int id);

	public abstract void show();

	public abstract void hide();

	public abstract void removeItem(MxMenuItem item);

	public abstract boolean isShowing();
}
