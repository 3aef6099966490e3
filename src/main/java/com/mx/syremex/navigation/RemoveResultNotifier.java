/*
 * Runs after a removal on the drag layer's thread: it passes the view, delete result and remaining
 * count to MxQuickDialDragLayer.onItemDeleted, then shows a short toast.
 */
package com.mx.syremex.navigation;

import android.widget.Toast;

import com.mx.syremex.R;

final class RemoveResultNotifier implements Runnable {
    final RemoveItemTask task;
    final int result;
    final int count;

    RemoveResultNotifier(final RemoveItemTask task, final int result, final int count) {
        super();
        this.task = task;
        this.result = result;
        this.count = count;
    }

    @Override
    public final void run() {
        MxQuickDialDragLayer.onItemDeleted(this.task.dragLayer, this.task.view, this.result, this.count);
        String s;
        // A result of 0 shows the folder-deletion tip; any other result shows the item-removal
        // tip.
        if (this.result == 0) {
            s = this.task.dragLayer.getResources().getString(R.string.bh_delete_folder_tip);
        }
        else {
            s = this.task.dragLayer.getResources().getString(R.string.bh_item_remove_tip);
        }
        Toast.makeText(this.task.dragLayer.getContext(), s, Toast.LENGTH_SHORT).show();
    }
}
