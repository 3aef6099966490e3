/*
 * Handles a tap on a child row of the history list: it fetches the row's HistoryItem from the
 * owner's adapter and passes it to owner.onItemClick.
 */
package com.mx.syremex.history;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

final class HistoryChildClickListener implements OnChildClickListener {
    final MxHistoryClientView owner;
    
    HistoryChildClickListener(final MxHistoryClientView owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, 
            final int groupPosition, final int childPosition, final long id) {

        HistoryItem history = (HistoryItem) owner.adapter.getChild(groupPosition, childPosition);
        owner.onItemClick(history);

        // Returning false tells the list the click was not consumed by this listener.
        return false;
    }
}
