/*
 * Keeps a grid's animating flag set for the length of a drop animation. At the end it has the
 * grid's BaseAdapter rebind its views and tells the grid's event listener, if there is one, that
 * the drag is over.
 */
package com.mx.syremex.navigation;

import android.view.animation.Animation;
import android.widget.BaseAdapter;

final class DropAnimationListener implements Animation.AnimationListener {
    final DropRunnable drop;

    DropAnimationListener(DropRunnable drop) {
        this.drop = drop;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        drop.grid.animating = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        drop.grid.animating = false;
        // Only a BaseAdapter can be told to refresh here; any other adapter is left as it is.
        if (drop.grid.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) drop.grid.getAdapter()).notifyDataSetChanged();
        }
        if (drop.grid.eventListener != null) {
            drop.grid.eventListener.onDragFinished();
        }
    }
}
