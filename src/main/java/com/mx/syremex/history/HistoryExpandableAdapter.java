/*
 * Flattens the owner's list of HistoryGroup sections into the top-level rows of an
 * ExpandableListView. Each section contributes one divider row, then one row per entry for a flat
 * section or one row per host group for a nested one. getGroupId maps a flat row position to a
 * packed id holding the section index and the offset inside it. getGroupType, getGroup,
 * getChildrenCount and getChild all decode that id. Only nested host groups with more than one
 * entry have children. Every lookup rescans owner.historyGroups, which is read on each call rather
 * than copied.
 */
package com.mx.syremex.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.mx.syremex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class HistoryExpandableAdapter extends BaseExpandableListAdapter {
    final MxHistoryClientView owner;

    HistoryExpandableAdapter(final MxHistoryClientView owner) {
        this.owner = owner;
    }

    @Override
    public int getGroupCount() {
        int c = 0;
        for (HistoryGroup group : this.owner.historyGroups) {
            if (HistoryGroup.TYPE_FLAT == group.type) {
                // Flat sections show each entry as its own row, using the merged, sorted list from
                // getItems.
                c += group.getItems().size();
            } else {
                c += group.hostGroups.size();
            }
        }

        // Adds one divider row per section. For example, a flat section of 3 entries and a nested
        // section of 2 hosts give 3 + 2 + 2 = 7 rows.
        return c + this.owner.historyGroups.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        int childrenCount = 0;

        int globalChildPosition = (int) getGroupId(groupPosition);
        // The high bits give the section index. The low bits minus one index that section's rows,
        // because offset 0 is the divider.
        int groupId = globalChildPosition >> 16;
        int groupChildPositon = (globalChildPosition & 0xFFFF) - 1;

        int type = getGroupType(groupPosition);
        // Only nested host groups have children; dividers, flat rows and single-entry host rows
        // report zero.
        switch (type) {
        case GROUP_NESTED:
            childrenCount =
                    this.owner.historyGroups.get(groupId).hostGroups.get(groupChildPositon).histories.size();
            break;
        default:
            break;
        }

        return childrenCount;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        int globalChildPosition = (int) getGroupId(groupPosition);
        int groupChildPositon = (globalChildPosition & 0xFFFF) - 1;
        int groupId = globalChildPosition >> 16;

        HistoryGroup group = this.owner.historyGroups.get(groupId);
        // The section itself is the default result, and it is what a divider row returns.
        Object object = group;
        int type = getGroupType(groupPosition);
        switch (type) {
        case GROUP_TIME:
            // For flat sections the offset indexes getItems(), the newest-first list of all
            // entries.
            object = group.getItems().get(groupChildPositon);
            break;
        case GROUP_SINGLE:
            // A single-entry host group is shown as its only HistoryItem, so clicks and menus
            // treat it like an item.
            object = group.hostGroups.get(groupChildPositon).histories.get(0);
            break;
        case GROUP_NESTED:
            object = group.hostGroups.get(groupChildPositon);
            break;
        case GROUP_DIVIDER:
            break;
        default:
            object = null;
        }

        return object;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        Object group = getGroup(groupPosition);
        Object child = null;
        int type = getGroupType(groupPosition);
        switch (type) {
        case GROUP_NESTED:
            // childPosition indexes the host group's histories in the order they were added.
            child = ((HistoryHostGroup) group).histories.get(childPosition);
            break;
        default:
            break;
        }

        return child;
    }

    // high 16 bits: index of the history group, low 16 bits: row inside it (0 is the divider)
    @Override
    public long getGroupId(final int groupPosition) {
        int adjGroupPos = groupPosition;
        int previousCount = 0;
        int currentCount = 0;
        int groupId = -1;

        // Walks the sections keeping a running row count. currentCount first takes the divider and
        // previousCount marks the first content row, then the section's rows are added. Once the
        // position falls below the total, subtracting previousCount - 1 makes the divider offset
        // 0. Example with 3 flat entries then 2 hosts: position 5 passes section 0 (rows 0 to 3).
        // In section 1, previousCount is 5 and currentCount is 7, so the offset is 1 and the id is
        // (1 << 16) + 1 = 65537, the first host row.
        for (int i = 0; i < this.owner.historyGroups.size(); i++) {
            currentCount++;// divider
            previousCount = currentCount;

            if (HistoryGroup.TYPE_FLAT == this.owner.historyGroups.get(i).type) {
                currentCount += this.owner.historyGroups.get(i).getItems().size();
            } else {
                currentCount += this.owner.historyGroups.get(i).hostGroups.size();
            }

            if (adjGroupPos < currentCount) {
                groupId = i;
                adjGroupPos = adjGroupPos - (previousCount - 1);
                break;
            }
        }

        // A position at or beyond getGroupCount() matches no section and gets -1.
        if (-1 == groupId) {
            return -1;
        }

        // The offset occupies the low 16 bits, so the packing holds only while a section has fewer
        // than 65536 rows.
        return adjGroupPos + (groupId << 16);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Child ids are the child HistoryItem's hashCode, not its position.
        return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
            final ViewGroup parent) {
        HistoryItemView itemView = null;
        // A recycled HistoryItemView is reused; each bind method starts with resetViews, so parts
        // from another row type are hidden.
        if (convertView != null && convertView instanceof HistoryItemView) {
            itemView = (HistoryItemView) convertView;
        } else {
            itemView = new HistoryItemView(owner, owner.getContext());
        }

        Object object = getGroup(groupPosition);
        int type = getGroupType(groupPosition);

        switch (type) {
        case GROUP_TIME:
            final HistoryItem history = (HistoryItem) object;
            itemView.bindHistoryItem(history.time, history.favicon, history.title, history.url);
            break;
        case GROUP_DIVIDER:
            final HistoryGroup group = (HistoryGroup) object;
            final Context context = this.owner.context;
            final long timeStamp = group.date;
            final Date dataTime = new Date(timeStamp);
            final Date current = new Date();
            // Builds midnight of the previous day in local time. The Date constructor normalizes
            // day 0, so on the 1st this rolls back into the previous month.
            final Date yesterday = new Date(current.getYear(), current.getMonth(), current.getDate() - 1);
            String formatTime = null;

            String timeStampInfo = "timeStamp \uff1a " + timeStamp;
            String timeInfo = "time      \uff1a " + dataTime.toLocaleString();

            // Today and yesterday get named string labels and every other day shows as yyyy-MM-dd.
            // The outer year test only narrows the check, and both else branches format the same
            // way.
            if (dataTime.getYear() == current.getYear() || dataTime.getYear() == yesterday.getYear()) {
                if (dataTime.getYear() == current.getYear() && dataTime.getMonth() == current.getMonth()
                        && dataTime.getDate() == current.getDate()) {
                    formatTime = context.getString(R.string.bmk_history_creen);
                } else if (dataTime.getYear() == yesterday.getYear() && dataTime.getMonth() == yesterday.getMonth()
                        && dataTime.getDate() == yesterday.getDate()) {
                    formatTime = context.getString(R.string.bmk_history_yesterday);
                } else {
                    final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
                    formatTime = sFormat.format(dataTime);
                }
            } else {
                final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
                formatTime = sFormat.format(dataTime);
            }
            String formatTimeInfo = "formatTime\uff1a " + formatTime;

            // Flat sections get the fixed bmk_history_last string instead of the computed date.
            itemView.bindHeader(group.type == HistoryGroup.TYPE_FLAT ? owner.getResources().getString(
                    R.string.bmk_history_last) : formatTime);

            break;
        case GROUP_SINGLE:
            final HistoryItem single = (HistoryItem) object;
            itemView.bindHostItem(single.time, single.favicon, single.title, single.url);
            break;
        case GROUP_NESTED:
            final HistoryHostGroup hostGroup = (HistoryHostGroup) object;

            // Nested rows show their first and last visit times and their entry count.
            itemView.bindGroupItem(hostGroup.firstTime, hostGroup.lastTime, hostGroup.icon, hostGroup.title,
                    hostGroup.histories.size(), isExpanded);
            break;
        default:
            break;
        }

        return itemView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
            final View convertView, final ViewGroup parent) {
        HistoryItemView itemView = null;
        if (convertView != null && convertView instanceof HistoryItemView) {
            itemView = (HistoryItemView) convertView;
        } else {
            itemView = new HistoryItemView(owner, owner.getContext());
        }

        final HistoryItem history = (HistoryItem) getChild(groupPosition, childPosition);

        // 0: first child, 1: middle child, 2: last child
        int checkState;
        // A nested group has at least two children, so the first child is never also the last.
        if (childPosition == 0) {
            checkState = 0;
        } else if (isLastChild) {
            checkState = 2;
        } else {
            checkState = 1;
        }

        itemView.bindChildItem(checkState, history.time, history.favicon, history.title, history.url);

        return itemView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public int getGroupType(final int groupPosition) {
        int globalChildPosition = (int) getGroupId(groupPosition);
        // Offset 0 is the divider. Otherwise flat sections give time rows, and nested sections
        // split on whether the host group has exactly one entry.
        int groupDetailPosition = (globalChildPosition & 0xFFFF);
        int groupId = globalChildPosition >> 16;
        HistoryGroup month = this.owner.historyGroups.get(groupId);

        int groupType = -1;
        if (groupDetailPosition == 0) {
            groupType = GROUP_DIVIDER;
        } else if (HistoryGroup.TYPE_FLAT == month.type) {
            groupType = GROUP_TIME;
        } else {
            if (month.hostGroups.get(groupDetailPosition - 1).histories.size() == 1) {
                groupType = GROUP_SINGLE;
            } else {
                groupType = GROUP_NESTED;
            }
        }

        return groupType;
    }

    @Override
    public int getGroupTypeCount() {
        // Four view types whose ids 0 to 3 match the GROUP_ constants returned by getGroupType.
        return 4;
    }

    /**
     * Rows that stand for a single HistoryItem are selectable; dividers and nested host groups are
     * not. The context menu uses this to choose the item menu.
     */
    public boolean isGroupSelectable(final int groupPosition) {
        boolean selectable = false;
        int groupType = getGroupType(groupPosition);
        switch (groupType) {
        case GROUP_SINGLE:
        case GROUP_TIME:
            selectable = true;
            break;
        case GROUP_DIVIDER:
        case GROUP_NESTED:
        default:
            break;
        }

        return selectable;

    }

    /**
     * These values double as the view-type ids and must stay within 0 to getGroupTypeCount() - 1.
     */
    public static final byte GROUP_DIVIDER = 3;
    public static final byte GROUP_NESTED = 2;

    public static final byte GROUP_SINGLE = 1;
    public static final byte GROUP_TIME = 0;

}
