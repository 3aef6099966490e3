/*
 * Contract for one popup menu entry, which PopupMenuBase creates, fills in and looks up by getId.
 */
package com.mx.braretro;

import android.graphics.drawable.Drawable;

public interface MxMenuItem {
	int getId();
	void setId(int id);
	void setTitle(CharSequence title);
	void setIcon(Drawable icon);
	CharSequence getTitle();
	void setShortcut(int shortcut);
	Drawable getIcon();
	void refresh();
	boolean isEnabled();
}
