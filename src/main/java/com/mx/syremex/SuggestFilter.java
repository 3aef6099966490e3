/*
 * Bridges Android filtering to the adapter: results come from queryResults on the filter thread
 * and replace the adapter contents on publish.
 */
package com.mx.syremex;

import android.widget.Filter;

import java.util.List;

/**
 * 对输入的字符进行过滤
 */
final class SuggestFilter extends Filter {

    final SearchSuggestAdapter adapter;

    SuggestFilter(SearchSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence query) {
        FilterResults results = new FilterResults();
        // A null query gives count 0 and null values, so replaceSuggestions just clears the list.
        if (query != null) {
            List<Suggestion> list = this.adapter.queryResults(query, true);
            if (list != null) {
                results.count = list.size();
                results.values = list;
            }
        }
        String logStr = "size=" + results.count;
        return results;
    }

    @Override
    protected final void publishResults(CharSequence query, FilterResults result) {
        this.adapter.replaceSuggestions((List) result.values);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final CharSequence convertResultToString(Object value) {
        // Text put into the input when a row is picked; a null item gives an empty string.
        return value == null ? "" : ((Suggestion) value).text;
    }
}
