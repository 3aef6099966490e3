/*
 * MenuPopup subclass tied to one BrowserFrameLayout. The constructor hands the container, item
 * listener and resource id to MenuPopup.
 */
package com.mx.braretro;

import android.view.ViewGroup;

final class MenuItemClickHandler extends MenuPopup {
    final BrowserFrameLayout layout;

    MenuItemClickHandler(BrowserFrameLayout instance, ViewGroup viewGroup, MxMenuItemClickListener menuItemClickListener, int resId) {
        super(viewGroup, menuItemClickListener, resId);
        this.layout = instance;
    }

    /**
     * Every selected item is forwarded to the layout's menu listener.
     */
    @Override
    protected final void onItemSelected(MxMenuItem menuItem) {
        // The second argument passed to the layout's listener is always null.
        this.layout.menuListener.onMxMenuItemClick(menuItem, null);
    }
}
