/*
 * Holds one grid cell's view, page, position, spans and layout state, and can also serve as
 * context-menu info for that cell. Its children list of VacantCell objects is emptied by
 * recycleItems, which recycles each entry before clearing the list.
 */
package com.mx.syremex.navigation;

import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.View;

import java.util.ArrayList;

public final class GridCell implements ContextMenu.ContextMenuInfo
{
    public View view;
    public int pageIndex;
    int x;
    int y;
    int rowSpan;
    int colSpan;
    int spanX;
    int spanY;
    boolean occupied;
    int reorderIndex;
    int rank;
    final ArrayList<VacantCell> children;
    final Rect bounds;
    
    public GridCell() {
        // Initial capacity of 100 lets the list grow to that size without reallocating.
        this.children = new ArrayList<VacantCell>(100);
        this.bounds = new Rect();
    }
    
    public final void recycleItems() {
        final ArrayList<VacantCell> list = this.children;
        final int size = list.size();
        for (int i = 0; i < size; ++i) {
            final VacantCell vacantCell = list.get(i);
            vacantCell.recycle();
        }
        list.clear();
    }
    
    public final View getView() {
        return this.view;
    }
    
    @Override
    public final String toString() {
        // Prints the view's class rather than the view itself, or null when no view is set.
        return "Cell[view=" + ((this.view == null) ? "null" : this.view.getClass()) + ", x=" + this.x + ", y=" + this.y + "]";
    }
}
