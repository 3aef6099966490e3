/*
 * A click on the retry view calls the static loadMore of the PullToRefreshNewsView this listener
 * was built with.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final PullToRefreshNewsView view;

    RetryClickListener(PullToRefreshNewsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        PullToRefreshNewsView.loadMore(view);
    }
}
