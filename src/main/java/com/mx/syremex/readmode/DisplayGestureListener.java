package com.mx.syremex.readmode;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * An upward fling at the bottom of the article asks for the next page, as a pull would.
 */
final class DisplayGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReadModeClientView clientView;

    DisplayGestureListener(ReadModeClientView readModeClientView) {
        clientView = readModeClientView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PullToRefreshWebView pull = clientView.activity.mPullToRefreshWebView;
        if (velocityY < 0 && pull.isTouchEnabled() && !pull.isRefreshing() && pull.isReadyToPullUp()) {
            pull.startRefresh();
            clientView.activity.onRefresh();
            return true;
        }
        return false;
    }
}
