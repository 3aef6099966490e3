/*
 * Saves a fresh thumbnail of every group whose current view is an MxBrowserClientView. Then, if
 * the manager is still shown, it sends message 2 so the handler reloads the window views.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import com.mx.syremex.MxBrowserClientView;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.ClientView;
import com.mx.braretro.HistoryGroup;

final class SnapshotAllRunnable implements Runnable {

    final MultiWindowManager manager;


    @Override
    public final void run() {

        try {
            // Sleeps for tempTaskTime on its own thread first, then captures the views on the UI
            // thread, as drawing caches and WebViews require.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Thread.sleep(manager.tempTaskTime);
                BackgroundExecutor.postToUiThread(this);
                return;
            }
            for (int i = 0; i < manager.tabManager.getGroupCount(); i++) {
                HistoryGroup group = manager.tabManager.getGroup(i);
                ClientView cv = group.getCurrentView();
                // Groups whose current view is of another type are skipped and get no new
                // thumbnail.
                if (cv instanceof MxBrowserClientView) {
                    MxBrowserClientView clientView = (MxBrowserClientView) cv;
                    boolean excludeTopControls = true;
                    // Only the group whose hash code matches activeId is captured with its top
                    // controls; every other group passes true to leave them out.
                    if (group.hashCode() == manager.activeId) {
                        excludeTopControls = false;
                    }
                    Bitmap snapshot = manager.captureView(cv, excludeTopControls);
                    String s = " runnable bg snapshot:" + clientView.getUrl();
                    manager.saveSnapshotToDisk(clientView.getUrl(), clientView.getGroupId(), snapshot);
                    
                }
            }

            if (manager.shown) {
                Message message = new Message();
                message.what = 2;
                manager.handler.sendMessage(message);
            }
        } catch (InterruptedException interruptedexception) {
            // An interrupt during the wait abandons the whole pass before anything is captured.
            interruptedexception.printStackTrace();

        }
    }

    SnapshotAllRunnable(MultiWindowManager mw) {

        manager = mw;

    }
}
