/*
 * Runs one full refresh in a fixed order. It first queues every active channel for news loading
 * and then resyncs the category list. On Wi-Fi it also downloads and stores icons for the sections
 * the database reports as lacking one. Afterwards it clears the manager's updating flag, so
 * refreshWithCallback accepts the next request, and only then calls the optional callback.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;

import com.mx.syremex.util.AppUtils;

final class ReaderDataRefreshTask implements Runnable {
    final ReaderRefreshCallback callback;

    ReaderDataRefreshTask(ReaderManager readerManager, ReaderRefreshCallback readerCallback) {
        this.owner = readerManager;
        this.callback = readerCallback;
    }

    final ReaderManager owner;
    
    @Override
    public final void run() {
        this.owner.loadAllChannels();
        this.owner.updateCategories();

        if (AppUtils.isWifiAvailable(this.owner.context)) {
            ReaderManager localcb = this.owner;
            Cursor cursor = ReaderDatabase.querySectionsNeedingIcon();

            try {
                // Each row's icon_url is fetched, and its bytes are stored against that row's _id
                // by cacheIcon.
                while (cursor.moveToNext()) {
                    String url = cursor.getString(cursor.getColumnIndex("icon_url"));
                    ReaderManager.cacheIcon(cursor.getInt(cursor.getColumnIndex("_id")), url);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // This must be cleared on every path through run, or refreshWithCallback would drop all
        // later refreshes.
        this.owner.updating = false;
        if (this.callback != null) {
            this.callback.onComplete();
        }
        String log = "first time rate is " + ReaderCounters.newCount;
    }
}
