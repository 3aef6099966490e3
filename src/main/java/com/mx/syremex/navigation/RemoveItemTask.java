/*
 * Deletes a quick-dial item by row id and, when index is zero or more, loads the folder items for
 * that index and takes the list size; a negative index gives a count of -1. The delete result and
 * count are then posted to the drag layer's thread through RemoveResultNotifier.
 */
package com.mx.syremex.navigation;

import android.view.View;

final class RemoveItemTask implements Runnable {
    final MxQuickDialDragLayer dragLayer;
    final QuickDialItemData item;
    final boolean animate;
    final int index;
    final View view;

    RemoveItemTask(final MxQuickDialDragLayer dragLayer, final QuickDialItemData item, final boolean animate, final int index, final View view) {
        super();
        this.dragLayer = dragLayer;
        this.item = item;
        this.animate = animate;
        this.index = index;
        this.view = view;
    }

    @Override
    public final void run() {
        final int deleteByRowId = QuickDialDb.deleteByRowId(this.item.rowId, this.animate);
        int size;
        if (this.index >= 0) {
            size = this.dragLayer.loadFolderItems(String.valueOf(this.index), 0).size();
        }
        else {
            size = -1;
        }
        this.dragLayer.post(new RemoveResultNotifier(this, deleteByRowId, size));
    }
}
