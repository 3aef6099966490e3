/*
 * Wraps a cell grid so its cells can be dragged. Items added here go into the first DragCellLayout
 * child, with the stored long-click listener and the grid's current mode. startDrag hands a cell's
 * view to the drag layer set by setDropCallback. The mode lives only on the cell layout, so
 * getMode and setMode just forward to it.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one DragCellLayout (the grid, or the items of an open folder) and starts drags of its
 * cells on the drag layer.
 */
public class DragWorkspace extends FrameLayout {
    boolean changed;
    DragLayerLayout dropCallback;
    OnItemActionListener itemActionListener;
    ViewTapListener viewTapListener;
    private View.OnLongClickListener itemLongClickListener;

    public DragWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first DragCellLayout among the direct children, or null; addItem, getMode and
     * setMode need one to be present.
     */
    public final DragCellLayout getCellLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DragCellLayout) {
                return (DragCellLayout) getChildAt(i);
            }
        }
        return null;
    }

    public final void addItem(View view, int cellX, int cellY) {
        getCellLayout().addView(view, new DragCellLayout.LayoutParams(cellX, cellY));
        view.setOnLongClickListener(itemLongClickListener);
        // A new quick-dial cell takes the grid's mode at once, so an item added in the middle of
        // editing matches the others.
        if (view instanceof MxQuickItemView) {
            ((MxQuickItemView) view).setMode(getMode());
        }
    }

    public final int getMode() {
        return getCellLayout().getMode();
    }

    public final void setMode(int mode) {
        getCellLayout().setMode(mode);
    }

    /**
     * Needs setDropCallback first; the workspace passes itself so the layer knows which grid the
     * drag began in.
     */
    public final void startDrag(GridCell cell) {
        dropCallback.beginDrag(this, cell.view);
    }

    public final void setDropCallback(DragLayerLayout layer) {
        dropCallback = layer;
    }

    public final void setOnItemActionListener(OnItemActionListener listener) {
        itemActionListener = listener;
    }

    public final void setViewTapListener(ViewTapListener listener) {
        viewTapListener = listener;
    }

    // The cells long-click through this listener; the workspace itself does not.
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
