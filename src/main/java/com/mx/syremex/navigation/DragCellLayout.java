/*
 * Places its children on a columns-by-rows grid whose cell size and gaps come from
 * QuickDialConfig, and reports which child the last touch went down on. Each child's cell lives in
 * its LayoutParams (cellX, cellY): placeChildren fills them from the child's index via
 * CoordinateGrid, and onLayout turns them into pixels. After children are added or reordered,
 * placeChildren must run, or every child keeps the cell (0, 0) it was given when added. A
 * touch-down records the child under it in the tag object, and long clicks go to the
 * DragLayerLayout that starts the drag.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on a grid of columns x rows cells sized by QuickDialConfig. Its tag is a
 * GridCell naming the child last touched, which a long press starts dragging.
 */
public class DragCellLayout extends ViewGroup {
    /**
     * Defaults to one row of four cells until setGridSize is called.
     */
    private int columns = 4;
    private int rows = 1;
    private int mode = 100000;
    /**
     * Rebuilt whenever the size changes, so the positions it returns always match columns and
     * rows.
     */
    private CoordinateGrid grid = new CoordinateGrid(columns, rows);
    /**
     * Final and set as the tag once, so whoever holds the tag sees each later touch without asking
     * for the tag again.
     */
    private final GridCell touchedCell = new GridCell();
    DragWorkspace workspace;

    public DragCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag(touchedCell);
    }

    /**
     * Returns {column, row}, as placeChildren reads it.
     */
    public final int[] getCellPosition(int index) {
        return grid.coordinatesAt(index);
    }

    public final int getCellIndex(View child) {
        return indexOfChild(child);
    }

    public final int getCapacity() {
        return columns * rows;
    }

    public final int getCellHeight() {
        return QuickDialConfig.getInstance().getItemHeight();
    }

    /**
     * One gap above each row plus one below the last: 2 rows with paddingY 10 give 30.
     */
    public final int getSpacingHeight(int rowCount) {
        return (rowCount + 1) * QuickDialConfig.getInstance().getPaddingY();
    }

    /**
     * With 2 rows, cell height 100 and paddingY 10 this is 200 + 30 = 230, which is exactly where
     * onLayout ends the last row.
     */
    public final int getContentHeight() {
        return rows * getCellHeight() + getSpacingHeight(rows);
    }

    /**
     * Clamped to at least 1 so cellWidth never divides by zero. Children keep their old cells
     * until placeChildren runs.
     */
    public final void setGridSize(int columnCount, int rowCount) {
        columns = Math.max(1, columnCount);
        rows = Math.max(1, rowCount);
        grid = new CoordinateGrid(columns, rows);
        requestLayout();
    }

    public final int getMode() {
        return mode;
    }

    /** 100001 shows the delete badges of the cells; 100000 and 100002 hide them. */
    public final void setMode(int mode) {
        // Only children present now are updated, and only those that are MxQuickItemView; a child
        // added later does not get the mode from here.
        this.mode = mode;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MxQuickItemView) {
                ((MxQuickItemView) child).setMode(mode);
            }
        }
    }

    public final void setItemListener(DragLayerLayout layer) {
        // Long clicks land on this layout, not on a cell; the receiver learns which cell from the
        // tag.
        setOnLongClickListener(layer);
    }

    public final void setWorkspace(DragWorkspace workspace) {
        this.workspace = workspace;
    }

    // The index of the cell under (x, y), or -1.
    final int cellIndexAt(int x, int y) {
        // Hit rects are in this layout's coordinates, so (x, y) must be too; the first child in
        // index order that contains the point wins.
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    // Puts every child in the cell of its index.
    final void placeChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            // This cast holds because checkLayoutParams makes ViewGroup replace any other params
            // with this class's own.
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            int[] cell = getCellPosition(i);
            lp.cellX = cell[0];
            lp.cellY = cell[1];
        }
        // Only the params fields change, so nothing else would cause a new layout pass.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs on every down, so a down on empty space sets the view to null.
            int index = cellIndexAt((int) ev.getX(), (int) ev.getY());
            touchedCell.view = index < 0 ? null : getChildAt(index);
        }
        // Never intercepts: the children still get their clicks and long clicks.
        return false;
    }

    private int cellWidth() {
        // Both horizontal paddings are taken off once and columns have no gap between them: width
        // 1000, paddingX 20 and 4 columns give 240.
        return Math.max(0, getMeasuredWidth() - QuickDialConfig.getInstance().getPaddingX() * 2) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; the height always fits all rows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getContentHeight());
        int w = MeasureSpec.makeMeasureSpec(cellWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getCellHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth();
        int paddingX = QuickDialConfig.getInstance().getPaddingX();
        int paddingY = QuickDialConfig.getInstance().getPaddingY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // With cellWidth 240 and paddingX 20, cellX 2 starts at 500; with cell height 100 and
            // paddingY 10, cellY 1 starts at 10 + 110 = 120.
            int left = paddingX + lp.cellX * cellWidth;
            int top = paddingY + lp.cellY * (getCellHeight() + paddingY);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every new child starts in cell (0, 0) and XML attributes are ignored; placeChildren
        // gives it its real cell.
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;

        public LayoutParams(int cellX, int cellY) {
            // MATCH_PARENT has no effect here, since onMeasure measures each child exactly to one
            // cell.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }
}
