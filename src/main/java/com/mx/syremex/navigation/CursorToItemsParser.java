/*
 * Maps every row of a quick-dial cursor into a QuickDialItemData and appends it to the list
 * supplied at construction, then returns that same list. Each column is read by name through the
 * DbUtils helpers. The caller owns the list and sees the new items in place.
 */
package com.mx.syremex.navigation;

import android.database.Cursor;

import com.mx.syremex.util.CursorMapper;
import com.mx.syremex.util.DbUtils;

import java.util.ArrayList;

final class CursorToItemsParser implements CursorMapper {
    final ArrayList results;

    CursorToItemsParser(ArrayList results) {
        super();
        this.results = results;
    }

    public final Object map(final Cursor cursor) {
        QuickDialItemData item;
        // The loop rewinds to the first row itself, so the cursor's starting position does not
        // matter. An empty cursor leaves the list unchanged and returns it as it was.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            item = new QuickDialItemData();
            item.rowId = DbUtils.getIntColumn(cursor, "_id");
            item.deletable = DbUtils.getBooleanColumn(cursor, "deletable");
            item.deleted = DbUtils.getBooleanColumn(cursor, "deleted");
            item.position = DbUtils.getIntColumn(cursor, "position");
            item.screen = DbUtils.getStringColumn(cursor, "screen");
            item.source = DbUtils.getIntColumn(cursor, "source");
            item.url = DbUtils
                    .getStringColumn(cursor,
                            "url");
            item.title = DbUtils
                    .getStringColumn(cursor,
                            "title");
            item.quickDialId = DbUtils.getIntColumn(cursor,
                    "quickdial_id");
            item.parentId = DbUtils
                    .getStringColumn(cursor,
                            "parent_id");
            item.isFolder = DbUtils.getBooleanColumn(cursor,
                    "is_folder");

            item.icon = DbUtils.getBlobColumn(cursor,
                    "icon");
            item.iconUrl = DbUtils
                    .getStringColumn(cursor,
                            "icon_url");
            item.userModified = DbUtils.getBooleanColumn(cursor,
                    "user_modified");
            item.language = DbUtils.getStringColumn(cursor,
                    "language");
            item.flag = DbUtils.getIntColumn(cursor, "flag");
            // Items are appended without clearing earlier contents, so a list reused across calls
            // accumulates the rows from every call.
            this.results.add(item);
        }
        return this.results;
    }
};
