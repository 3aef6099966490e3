/*
 * Callback that receives the clicked menu item together with its context menu info.
 */
package com.mx.braretro;

import android.view.ContextMenu;

public interface MxMenuItemClickListener {
	public void onMxMenuItemClick(MxMenuItem item, ContextMenu.ContextMenuInfo contextInfo);
}
