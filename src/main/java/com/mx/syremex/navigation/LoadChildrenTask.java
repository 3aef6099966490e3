/*
 * Loads a folder's items by the folder's row id, then posts the list to the item view through
 * ChildrenCallbackTask so showChildren runs on the view's thread.
 */
package com.mx.syremex.navigation;

final class LoadChildrenTask implements Runnable {
    final MxQuickItemView view;
    final QuickDialItemData item;

    LoadChildrenTask(final MxQuickItemView view, final QuickDialItemData quickDialItemData) {
        super();
        this.view = view;
        this.item = quickDialItemData;
    }

    @Override
    public final void run() {
        this.view.post(new ChildrenCallbackTask(this, this.view.dataStore.loadFolderItems(String.valueOf(this.item.rowId), 4)));
    }
}
