package com.mx.syremex.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

final class HistorySearchItemClickListener implements OnItemClickListener {
    final HistorySearchListView listView;

    HistorySearchItemClickListener(final HistorySearchListView listView) {
        this.listView = listView;
    }

    /**
     * Opens the url shown in the row's time text (the adapter puts the url there), not the adapter data. Rows with an empty url
     * or an id of -1 do nothing.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        TextView tv = (TextView) view.findViewById(R.id.time);
        CharSequence url = tv.getText();

        if (!TextUtils.isEmpty(url) && id != -1) {
        	AppUtils.openUrl(listView.getContext(), url.toString());
        }
    }
}
