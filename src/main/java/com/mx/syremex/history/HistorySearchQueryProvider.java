/*
 * Filter query for history search: it stores the raw constraint on the adapter, then searches
 * HistoryDatabase with the trimmed constraint.
 */
package com.mx.syremex.history;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class HistorySearchQueryProvider implements FilterQueryProvider {
    final HistorySearchAdapter adapter;

    HistorySearchQueryProvider(final HistorySearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence contraint) {
        adapter.constraint = contraint;
        return HistoryDatabase.searchHistory((contraint + "").trim());
    }
}
