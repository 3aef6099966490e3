/*
 * Background task started by SuggestHandler. It calls queryResults with useService false for the
 * first query string, and appends any non-empty result to the adapter on the UI thread.
 */
package com.mx.syremex;

import android.os.AsyncTask;

import java.util.List;

final class SuggestTask extends AsyncTask {

    final SearchSuggestAdapter adapter;

    private SuggestTask(SearchSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    SuggestTask(SearchSuggestAdapter adapter, byte b) {
        this(adapter);
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        List<Suggestion> list = null;

        String[] words = (String[]) params;
        // Missing or empty params give null, which onPostExecute ignores.
        if (words != null && words.length > 0) {
            String query = words[0];
            list = this.adapter.queryResults(query, false);
        }
        return list;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<Suggestion> list = (List<Suggestion>) result;
        if (list != null && list.size() > 0) {
            this.adapter.appendSuggestions(list);
            this.adapter.notifyDataSetChanged();
        }
    }
}
