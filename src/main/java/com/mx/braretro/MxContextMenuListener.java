/*
 * Lets a listener fill a MenuPopup for a view's context menu, and, through the inherited
 * interface, handle clicks on its items.
 */
package com.mx.braretro;

import android.view.ContextMenu;
import android.view.View;

public abstract interface MxContextMenuListener extends
		MxMenuItemClickListener {
	public abstract boolean onCreateMxContextMenu(MenuPopup menu,
			View view, ContextMenu.ContextMenuInfo menuInfo);
}
