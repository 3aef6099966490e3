/*
 * Persists the item's position field, as read at run time rather than at construction, to
 * QuickDialDb under its row id.
 */
package com.mx.syremex.navigation;

final class ItemRectUpdateTask implements Runnable
{
    final MxQuickItemView view;
    final QuickDialItemData item;

    ItemRectUpdateTask(final MxQuickItemView view, final QuickDialItemData quickDialItemData) {
        super();
        this.view = view;
        this.item = quickDialItemData;
    }
    
    @Override
    public final void run() {
        QuickDialDb.updatePosition(this.item.rowId, this.item.position);
    }
}
