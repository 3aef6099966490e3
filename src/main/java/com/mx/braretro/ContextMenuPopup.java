package com.mx.braretro;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

/**
 * Context menu of a list: filled by the list's MxContextMenuListener, the chosen item goes back to
 * it with the list's context info.
 */
final class ContextMenuPopup extends MenuPopup {
    final ContextMenu.ContextMenuInfo info;

    private ContextMenuPopup(View view, MxContextMenuListener listener, ContextMenu.ContextMenuInfo info) {
        super((ViewGroup) view.getRootView(), listener, view.getWidth());
        this.info = info;
    }

    static boolean show(View view, MxContextMenuListener listener, ContextMenu.ContextMenuInfo info) {
        if (listener == null) {
            return false;
        }
        ContextMenuPopup popup = new ContextMenuPopup(view, listener, info);
        if (!listener.onCreateMxContextMenu(popup, view, info)) {
            return false;
        }
        popup.show();
        return true;
    }

    @Override
    protected void onItemSelected(MxMenuItem item) {
        listener.onMxMenuItemClick(item, info);
    }
}
