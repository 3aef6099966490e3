package com.mx.syremex.clientviews;

import android.content.Context;

import java.util.List;

/**
 * Lists the client view classes by name, in the order of the view's class list.
 */
final class ClassListAdapter extends android.widget.ArrayAdapter<String> {
    final BrowserClientViewListView listView;

    ClassListAdapter(BrowserClientViewListView listView, Context context, List<Class<?>> classes) {
        super(context, android.R.layout.simple_list_item_1);
        this.listView = listView;
        for (Class<?> cls : classes) {
            add(cls.getName());
        }
    }
}
