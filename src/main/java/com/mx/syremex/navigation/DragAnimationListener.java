/*
 * Hides the floating drag view and raises the grid's animating flag while an animation runs during
 * a drag. When the animation ends it shows the view again, refreshes the adapter and clears the
 * flag.
 */
package com.mx.syremex.navigation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class DragAnimationListener implements Animation.AnimationListener {
    /**
     * The grid state is reached through this listener's gridView field.
     */
    final DragLongClickListener host;

    DragAnimationListener(DragLongClickListener listener) {
        this.host = listener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (this.host.gridView.dragView != null && this.host.gridView.dragging) {
            this.host.gridView.animating = true;
            this.host.gridView.dragView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.host.gridView.dragView != null) {
            this.host.gridView.dragView.setVisibility(View.VISIBLE);
        }
        ListAdapter adapter = this.host.gridView.getAdapter();
        // Only a BaseAdapter exposes notifyDataSetChanged, so other ListAdapter types are not
        // refreshed here.
        if (adapter != null && (adapter instanceof BaseAdapter)) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        this.host.gridView.animating = false;
    }
}
