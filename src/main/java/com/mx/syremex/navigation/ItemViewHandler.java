/*
 * Handles message 0 for an item view: once the content view has a non-zero width and height, it
 * records the measured size and redraws the thumbnail; until then it reposts the same message
 * every 100 ms.
 */
package com.mx.syremex.navigation;

import android.os.Handler;
import android.os.Message;

final class ItemViewHandler extends Handler
{
    final MxQuickItemView view;

    ItemViewHandler(final MxQuickItemView view) {
        super();
        this.view = view;
    }
    
    @Override
    public final void dispatchMessage(final Message message) {
        switch (message.what) {
            case 0: {
                // Retry until the content view has been laid out
                if (this.view.contentView.getWidth() <= 0 || this.view.contentView.getHeight() <= 0) {
                    this.view.handler.sendEmptyMessageDelayed(0, 100L);
                    break;
                }
                final MxQuickItemView view = this.view;
                // Stored before updateThumbnail because thumbnail rendering sizes its grid from
                // itemWidth and itemHeight.
                view.itemHeight = view.contentView.getMeasuredHeight();
                view.itemWidth = view.contentView.getMeasuredWidth();
                this.view.updateThumbnail();
                break;
            }
        }
    }
}
