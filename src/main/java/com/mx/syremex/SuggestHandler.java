/*
 * Starts a SuggestTask for the query text carried by message 1 and stores it on the adapter, so
 * queryResults or cancelPendingQuery can cancel it; other messages are ignored.
 */
package com.mx.syremex;

import android.os.Handler;
import android.os.Message;

final class SuggestHandler extends Handler {
    final SearchSuggestAdapter adapter;

    SuggestHandler(SearchSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                String keyword = message.obj.toString();
                adapter.suggestTask = (SuggestTask) new SuggestTask(adapter, (byte) 0).execute(new String[]{keyword});
                return;
            default:
                return;
        }
    }
}
