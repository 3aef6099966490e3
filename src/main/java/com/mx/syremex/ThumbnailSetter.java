/*
 * Runnable, posted to the UI thread, that sets the given bitmap, possibly null, as the address
 * panel thumbnail.
 */
package com.mx.syremex;

import android.graphics.Bitmap;

final class ThumbnailSetter implements Runnable {
    final ThumbnailScaler task;
    final Bitmap bitmap;
     
    ThumbnailSetter(ThumbnailScaler task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
        task.activity.addressPanel.setThumbnail(bitmap);
    }
}
