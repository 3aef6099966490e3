/*
 * Pull-to-refresh container whose content is an MxWebView, created with mode 2. It reports ready
 * to pull down only at the very top of the page and ready to pull up only when scrolled to the
 * bottom.
 */
package com.mx.syremex.readmode;

import android.content.Context;
import android.view.View;

import com.mx.syremex.MxWebView;

public class PullToRefreshWebView extends PullToRefreshBase {
    public PullToRefreshWebView(Context context) {
        super(context, 2);
    }

    @Override
    protected final View createContentView(Context context) {
        return new MxWebView(context, null);
    }

    @Override
    protected final boolean isReadyToPullDown() {
        final boolean readyToPullDown;
        readyToPullDown = (((MxWebView) contentView).getScrollY() == 0);
        return readyToPullDown;
    }

    @Override
    protected final boolean isReadyToPullUp() {
        final boolean readyToPullUp;
        // Bottom test in view pixels: content height times scale, less the view height, less 1 px
        // of tolerance; e.g. 1000 * 1.5 - 800 - 1 = 699, so a scrollY of 699 or more counts.
        readyToPullUp = ((MxWebView) contentView).getScrollY() >= ((MxWebView) contentView).getContentHeight() *
                ((MxWebView) contentView).getScale() - ((MxWebView) contentView).getHeight() - 1.0F;
        return readyToPullUp;
    }
}
