/*
 * Builds and handles the long-press menu of the history list. onCreateMxContextMenu picks a menu
 * from the packed list position. Child rows and rows that stand for one HistoryItem get the item
 * menu. Nested host groups get the group-delete menu, and dividers get none. onMxMenuItemClick
 * resolves the same packed position back to an adapter object and forwards the chosen action to
 * the owner. Item actions are skipped for group rows, and the group delete is skipped for item
 * rows.
 */
package com.mx.syremex.history;

import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;

import com.mx.syremex.R;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxContextMenuListener;
import com.mx.braretro.MxMenuInflater;
import com.mx.braretro.MxMenuItem;

final class HistoryContextMenuListener implements MxContextMenuListener {
    final MxHistoryClientView owner;

    HistoryContextMenuListener(final MxHistoryClientView view) {
        this.owner = view;
    }

    @Override
    public void onMxMenuItemClick(final MxMenuItem item, final ContextMenuInfo menuInfo) {
        // Only expandable-list positions can be decoded, so any other menu info is ignored.
        if (!(menuInfo instanceof ExpandableListContextMenuInfo)) {
            return;
        }

        ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
        int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
        Object object = null;
        // getPackedPositionChild gives -1 for a group position, so the group object is looked up
        // instead.
        if (childPosition != -1) {
            object = owner.adapter.getChild(groupPosition, childPosition);
        } else {
            object = owner.adapter.getGroup(groupPosition);
        }

        boolean isGroup = false;
        // Single-entry and flat-section rows return a HistoryItem from getGroup and count as
        // items. Nested host groups and divider sections return other types and count as groups.
        if (!(object instanceof HistoryItem)) {
            isGroup = true;
        }

        // Each item action hands the row's HistoryItem, or its rowId, to the owner.
        switch (item.getId()) {
        case R.id.bmk_deletehistory:
            if (!isGroup) {
                owner.showConfirmDeleteHistory(((HistoryItem) object).rowId);
            }
            break;
        case R.id.bmk_open_in_newwindow:
            if (!isGroup) {
                owner.doOpenWindow((HistoryItem) object);
            }
            break;
        case R.id.bmk_add_bookmark:
            if (!isGroup) {
                owner.addTabToBookmark((HistoryItem) object);
            }
            break;
        case R.id.bmk_add_favorite:
            if (!isGroup) {
                owner.doAddFavorite((HistoryItem) object);
            }
            break;
        // One confirmation deletes every child: the others through removeFromBookmark, the last
        // as a single history delete.
        case R.id.bmk_deletehistory_group:
            if (isGroup) {
                // A nested group always has two or more children, so the array has at least one
                // slot. With three children, children 0 and 1 fill the array and child 2's rowId
                // is passed first.
                int count = owner.adapter.getChildrenCount(groupPosition);
                int[] otherRowIds = new int[count - 1];
                for (int i = 0; i < count - 1; i++) {
                    Object child = owner.adapter.getChild(groupPosition, i);
                    // A child that is not a HistoryItem leaves its slot at the int default of 0.
                    if (child instanceof HistoryItem) {
                        otherRowIds[i] = ((HistoryItem) child).rowId;
                    }
                }
                owner.showConfirmDeleteHistory(((HistoryItem) owner.adapter.getChild(groupPosition,
                        count - 1)).rowId, otherRowIds);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onCreateMxContextMenu(final MenuPopup menu, final View v, final ContextMenuInfo menuInfo) {
        boolean result = false;
        MxMenuInflater menuInflater = null;
        if (!(menuInfo instanceof ExpandableListContextMenuInfo)) {
            return result;
        }

        ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
        menuInflater = new MxMenuInflater(owner.getContext());

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        switch (type) {
        // Every child row gets the item menu.
        case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
            menuInflater.inflate(R.menu.bmk_history_menu, menu);
            result = true;
            break;
        case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            ExpandableListView.getPackedPositionChild(info.packedPosition);
            // Selectable groups stand for one HistoryItem, so they get the same menu as a child.
            if (owner.adapter.isGroupSelectable(groupPos)) {
                menuInflater.inflate(R.menu.bmk_history_menu, menu);
                result = true;
            } else {
                int groupType = owner.adapter.getGroupType(groupPos);
                // Among the other group types only a nested host group gets a menu; a divider
                // leaves result false.
                switch (groupType) {
                case HistoryExpandableAdapter.GROUP_NESTED:
                    menuInflater.inflate(R.menu.bmk_history_group_menu, menu);
                    result = true;
                    break;
                }
            }
            break;
        }
        // Reports whether a menu was inflated.
        return result;
    }
}
