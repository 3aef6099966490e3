/*
 * Loads the quick-dial list and delivers it to the drag layer's handler as message 100, with the
 * list in obj, so the handler's thread receives the result.
 */
package com.mx.syremex.navigation;

import android.os.Message;

import java.util.List;

final class LoadItemsTask implements Runnable
{
    final MxQuickDialDragLayer dragLayer;

    LoadItemsTask(final MxQuickDialDragLayer dragLayer) {
        super();
        this.dragLayer = dragLayer;
    }
    
    @Override
    public final void run() {
        final List<QuickDialItemData> loadQuickDials = this.dragLayer.loadQuickDials();
        // obtainMessage takes a pooled Message already targeted at this handler.
        final Message obtainMessage = this.dragLayer.handler.obtainMessage();
        obtainMessage.what = 100;
        obtainMessage.obj = loadQuickDials;
        this.dragLayer.handler.sendMessage(obtainMessage);
    }
}
