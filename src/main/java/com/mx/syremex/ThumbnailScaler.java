/*
 * Runnable that resizes a page bitmap to the address panel's thumbnail size, scaling each axis
 * independently, and hands the result to the UI thread to be set.
 */
package com.mx.syremex;

import android.graphics.Bitmap;
import android.graphics.Matrix;

final class ThumbnailScaler implements Runnable {
    final MxBrowserActivity activity;
    final Bitmap bitmap;
    
    ThumbnailScaler(MxBrowserActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
        Bitmap tinyBitmap = bitmap;
        int tinyWidth = activity.addressPanel.thumbnailWidth;
        int tinyHeight = activity.addressPanel.thumbnailHeight;
        if (tinyBitmap == null) {
            tinyBitmap = null;
        } else {
            int width = tinyBitmap.getWidth();
            int height = tinyBitmap.getHeight();
            // Scaling happens only when the size differs and both dimensions are positive. For
            // example, 480x800 scaled to 96x160 uses factors 0.2 and 0.2. A null bitmap is passed
            // on as null.
            if ((width != tinyWidth || height != tinyHeight) && width > 0 && height > 0) {
                Matrix m = new Matrix();
                m.postScale((float)tinyWidth / (float)width, (float)tinyHeight / (float)height);
                tinyBitmap = Bitmap.createBitmap(tinyBitmap, 0, 0, width, height, m, true);
            }
        }
        activity.runOnUiThread(new ThumbnailSetter(this, tinyBitmap));
    }
}
