/*
 * A tap on a row in the cloud downloads list acts as a tap on that row's menu button, so both taps
 * run the same handler.
 */
package com.mx.syremex.download;

import android.view.View;
import android.widget.AdapterView;

final class CloudDownloadsItemClickListener implements AdapterView.OnItemClickListener {
    final CloudDownloadsListView listView;

    CloudDownloadsItemClickListener(CloudDownloadsListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.findViewById(com.mx.syremex.R.id.download_menu).performClick();
    }
}
