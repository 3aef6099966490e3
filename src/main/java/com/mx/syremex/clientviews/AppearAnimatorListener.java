/*
 * Scrolls the tile row to its right edge once an animation ends, so the newly added tile is in
 * view.
 */
package com.mx.syremex.clientviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Once a new tile has slid in, the row scrolls to show it.
 */
final class AppearAnimatorListener extends AnimatorListenerAdapter {
    final TestNewTabClientView clientView;
    final ViewGroup scrollRow;

    AppearAnimatorListener(TestNewTabClientView clientView, ViewGroup scrollRow) {
        this.clientView = clientView;
        this.scrollRow = scrollRow;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((HorizontalScrollView) scrollRow).fullScroll(View.FOCUS_RIGHT);
    }
}
