/*
 * Writes a quick-dial item's position to QuickDialDb under its row id when run.
 */
package com.mx.syremex.navigation;

final class ItemPositionTask implements Runnable
{
    final MxQuickDialDragLayer dragLayer;
    final QuickDialItemData item;
    final int position;

    ItemPositionTask(final MxQuickDialDragLayer dragLayer, final QuickDialItemData item, final int position) {
        super();
        this.dragLayer = dragLayer;
        this.item = item;
        this.position = position;
    }
    
    @Override
    public final void run() {
        // The stored value is the given position minus two; for example, position 5 is saved as 3.
        QuickDialDb.updatePosition(this.item.rowId, this.position - 2);
    }
}
