/*
 * Popup menu that forwards each selected item's id to the activity's command handler, with no
 * extra argument.
 */
package com.mx.syremex;

import android.view.ViewGroup;

import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;

final class ClickCommandItem extends MenuPopup {
    final MxBrowserActivity activity;

    ClickCommandItem(MxBrowserActivity activity, ViewGroup parent, int menuId) {
        // The popup is built with a null second argument.
        super(parent, null, menuId);
        this.activity = activity;
    }    
    
    @Override
    protected void onItemSelected(MxMenuItem item) {
        // The menu item id is used directly as the command id.
        activity.handleCommand(item.getId(), null);
    }    
}
