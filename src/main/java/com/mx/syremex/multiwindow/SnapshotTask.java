package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mx.syremex.multiwindow.baseui.DeckChildView;

import java.lang.ref.WeakReference;

/**
 * 任务：加载单个Snapshot
 */
final class SnapshotTask extends AsyncTask {

    SnapshotItem item;

    WeakReference<DeckChildView<SnapshotItem>> viewRef;

    final MultiWindowManager manager;


    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute() {

        super.onPreExecute();
    }


    /**
     * 任务执行.<br>
     * 获取缓存的bitmap.
     * 
     * @param params
     * @return <br>
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected final Object doInBackground(Object[] params) {

        // Yields null and skips the load once the view is gone, the item is not visible or the task
        // is cancelled. A null result leads to the retry path in onPostExecute.
        return viewRef.get() != null && item.visible && !isCancelled() ? this.manager.loadCachedBitmap(
                item.url, item.groupId) : null;
    }


    /**
     * 任务执行后，将加载得到的Bitmap显示出来.
     * 
     * @param result
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected final void onPostExecute(Object result) {

        Bitmap b = (Bitmap) result;
        // Nothing is bound or retried after the manager is hidden, the task is cancelled or the
        // item is hidden.
        if (manager.shown && !isCancelled() && item.visible) {
            if (b != null) {
                if (viewRef.get() != null) {
                    viewRef.get().bindData(item, b, item.title, manager.defaultIcon, item.active);
                }

            } else {
                // A missing bitmap schedules one reload 400 ms later. cancelThumbnail can remove
                // it through item.retryRunnable.
                item.retryRunnable = new ClearTask(this);
                manager.handler.postDelayed(item.retryRunnable, 400L);
                // Detaches this finished task from the item.
                item.snapshotTask = null;
                super.onPostExecute(b);
            }
        }
    }


    public SnapshotTask(MultiWindowManager wndmgr, WeakReference ref, SnapshotItem snapshot) {


        super();
        manager = wndmgr;
        viewRef = ref;
        item = snapshot;
    }


    /**
     * Only marks the item not visible. The caller still has to cancel the task, as cancelThumbnail
     * does.
     */
    public final void cancelSnapshot() {

        this.item.visible = false;
    }
}
