/*
 * Turns reader list events into actions on one channel news view, each guarded by the view's touch
 * state or its adapter. Start clears the loading state and loads the latest items, and stop asks
 * for more when idle. Selecting a row marks it read in the background and opens
 * RssNewsReaderActivity at that position.
 */
package com.mx.syremex.navigation.reader;

import android.content.Intent;
import android.database.Cursor;

import com.mx.braretro.BackgroundExecutor;

final class ChannelNewsReaderCallback implements ReaderCallback {
	final MxReaderChannelNewsClientView view;

    ChannelNewsReaderCallback(MxReaderChannelNewsClientView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onStart() {
        // With touch disabled, both start and stop are ignored.
        if (this.view.newsView.isTouchEnabled()) {
            MxReaderChannelNewsClientView.clearLoading(this.view);
            MxReaderChannelNewsClientView.loadLatest(this.view);
        }
    }

    @Override
    public final void onStop() {
        if (this.view.newsView.isTouchEnabled()) {
            MxReaderChannelNewsClientView.loadMoreIfIdle(this.view);
        }
    }

    @Override
    public final void onSelect(int position) {
        // If there is no adapter, or no item at that position, nothing happens.
        if (this.view.newsView.getNewsAdapter() != null && this.view.newsView.getNewsAdapter().getItem(position) != null) {
            Cursor cursor = (Cursor)this.view.newsView.getNewsAdapter().getItem(position);
            int itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
            String sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
            // Marking the item read runs off the UI thread, with the row's item and section ids.
            BackgroundExecutor.getInstance().execute(new MarkReadRunnable(this, itemId, sectionId));
            Intent intent = new Intent(this.view.getActivity(), RssNewsReaderActivity.class);
            // The section sent is the view's own sectionId, under the key secconId, and the reader
            // gets the list position rather than the item id.
            intent.putExtra("secconId", this.view.sectionId);
            intent.putExtra("position", position);
            this.view.getActivity().startActivity(intent);
        }
    }
}
