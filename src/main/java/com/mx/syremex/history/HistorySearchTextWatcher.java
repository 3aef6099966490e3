/*
 * Switches the history screen between the grouped list and the search results as the search text
 * changes. Only onTextChanged acts; the other callbacks are empty.
 */
package com.mx.syremex.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class HistorySearchTextWatcher implements TextWatcher {
	final MxHistoryClientView owner;

	HistorySearchTextWatcher(final MxHistoryClientView view) {
		this.owner = view;
	}

	@Override
	public void afterTextChanged(final Editable s) {

	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
    public void onTextChanged(final CharSequence query, final int start, final int before, final int count) {
        // Text that is only whitespace counts as no query.
        boolean searchable = (("" + query).trim().length() != 0);
        boolean historyEmpty = owner.adapter.isEmpty();

        String stateInfo = "historyEmpty=" + historyEmpty + ";searchable =" + searchable;

        // Search runs only when the history adapter has rows. Empty history hides both lists
        // whatever is typed, and a blank query restores the grouped list.
        if (searchable && !historyEmpty) {
            owner.listView.setVisibility(View.GONE);
            owner.searchListView.setVisibility(View.VISIBLE);

            // The untrimmed query is passed on as typed.
            owner.searchListView.filterResults(query);
        } else {
        	if (historyEmpty) {
                owner.listView.setVisibility(View.GONE);
                owner.searchListView.setVisibility(View.GONE);
        	} else {
        	    owner.listView.setVisibility(View.VISIBLE);
        	    owner.searchListView.setVisibility(View.GONE);
        	}
        }

        String changeInfo = "onTextChanged query = " + query + ";start=" + start + ";before=" + before + ";count="
                + count;
    }
}
