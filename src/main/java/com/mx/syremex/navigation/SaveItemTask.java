/*
 * Saves one item's position to QuickDialDb and, when the item has a positive numeric parent id,
 * sends message 104 to the drag layer's handler.
 */
package com.mx.syremex.navigation;

final class SaveItemTask implements Runnable
{
    final MxQuickDialDragLayer dragLayer;
    final QuickDialItemData item;

    SaveItemTask(final MxQuickDialDragLayer dragLayer, final QuickDialItemData item) {
        super();
        this.dragLayer = dragLayer;
        this.item = item;
    }
    
    @Override
    public final void run() {
        QuickDialDb.updatePosition(this.item.rowId, this.item.position);
        // Integer.valueOf throws NumberFormatException for a non-numeric parentId.
        if (this.item.parentId != null && this.item.parentId.length() > 0 && Integer.valueOf(this.item.parentId) > 0) {
            this.dragLayer.handler.sendEmptyMessage(104);
        }
    }
}
