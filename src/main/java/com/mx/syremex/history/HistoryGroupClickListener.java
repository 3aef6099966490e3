/*
 * Handles taps on top-level rows of the history list. Flat-section rows and single-entry host rows
 * stand for one HistoryItem; they are opened through owner.onItemClick and reported as handled.
 */
package com.mx.syremex.history;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

final class HistoryGroupClickListener implements OnGroupClickListener {
    final MxHistoryClientView owner;

    HistoryGroupClickListener(final MxHistoryClientView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,
            final long id) {
        boolean processed = false;
        switch (owner.adapter.getGroupType(groupPosition)) {
        case HistoryExpandableAdapter.GROUP_TIME:
        case HistoryExpandableAdapter.GROUP_SINGLE:
            HistoryItem history = (HistoryItem) owner.adapter.getGroup(groupPosition);
            owner.onItemClick(history);
            processed = true;
            break;
        // Dividers and nested host groups return false, so ExpandableListView applies its default
        // group click and expands or collapses the row.
        default:
            break;
        }
        return processed;
    }
}
