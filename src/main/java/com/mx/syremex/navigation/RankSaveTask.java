/*
 * Applies a map from quick-dial items to new positions: each item's position field is updated, and
 * every item except the "others" folder entry is written to QuickDialDb in one updatePositions
 * call. If any written item has a positive parent id, message 104 is then sent to the drag layer's
 * handler.
 */
package com.mx.syremex.navigation;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import com.mx.syremex.R;

final class RankSaveTask implements Runnable
{
    final MxQuickDialDragLayer dragLayer;
    final Map ranks;

    RankSaveTask(final MxQuickDialDragLayer dragLayer, final Map ranks) {
        super();
        this.dragLayer = dragLayer;
        this.ranks = ranks;
    }
    
    @Override
    public final void run() {
        final Set keys = this.ranks.keySet();
        final ArrayList<QuickDialItemData> list = new ArrayList<QuickDialItemData>();
        boolean needsRefresh = false;
        for (final Object next : keys) {
            final int position = (Integer) this.ranks.get(next);
            final QuickDialItemData item = (QuickDialItemData) next;
            // Set even on the skipped "others" entry, so the in-memory item still reflects the new
            // order.
            item.position = position;
            // The "others" folder entry is not stored
            if (!this.dragLayer.getContext().getResources().getString(R.string.bh_folder_others).equals(item.title)) {
                // Integer.valueOf throws NumberFormatException when parentId is not numeric.
                if (item.parentId != null && item.parentId.length() > 0 && Integer.valueOf(item.parentId) > 0) {
                    needsRefresh = true;
                }
                list.add(item);
            }
        }
        QuickDialDb.updatePositions(list);
        if (needsRefresh) {
            this.dragLayer.handler.sendEmptyMessage(104);
        }
    }
}
