/*
 * Removes the clicked tile from whatever ViewGroup holds it. Later tiles keep their labels, and
 * the row closes the gap.
 */
package com.mx.syremex.clientviews;

import android.view.View;
import android.view.ViewGroup;

/**
 * A tapped tile is removed from its row.
 */
final class TabItemClickListener implements View.OnClickListener {
    final TestNewTabClientView clientView;

    TabItemClickListener(TestNewTabClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) v.getParent()).removeView(v);
    }
}
