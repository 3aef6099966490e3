/*
 * Drags quick-dial cells and reorders them, with subclasses supplying the folder, grid and storage
 * steps. beginDrag hides the cell and adds a snapshot of it, and from then on
 * onInterceptTouchEvent takes the gesture. onTouchEvent moves the snapshot by the finger's
 * distance from the down point, scrolls near the edges and calls dragOver. dragOver either moves
 * the cell within its DragCellLayout, marks a cell as the drop target, or sends a cell that left
 * an open folder back to the grid. endDrag then writes a folder merge or the new ranks and clears
 * the shared drag state: dragSource, dragView, floatView, dropTarget and reordered.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * Drags quick-dial cells: a long-pressed cell floats under the finger; hovering the edge of another
 * cell moves it there, releasing it on the middle of a cell puts both into a folder, and leaving
 * an open folder moves it back to the grid. Near the top or bottom the grid scrolls.
 */
public abstract class DragLayerLayout extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, OnItemActionListener, ViewTapListener {
    /**
     * The main grid; dragOver compares dragSource with it to tell a folder drag from a grid drag.
     */
    DragWorkspace workspace;
    boolean dragging;
    boolean dataChanged;
    int topOffset;
    float dragOffsetY;
    boolean pickedFromFolder;
    DragCellLayout.LayoutParams pickedLayoutParams;
    int pickedIndex = -1;
    /**
     * Never a drop target and never given a rank.
     */
    View addButton;
    /**
     * Set by setContentHeight; while it is null no auto-scrolling happens.
     */
    ScrollView scrollContainer;
    /**
     * 2 near the top edge, 3 near the bottom, 0 elsewhere, as set by autoScroll.
     */
    int scrollDirection;
    int scrollStep = 20;
    /**
     * 1 once scroller has been posted, so more moves in the edge zone do not post it again.
     */
    int scrollState;
    private LoadListener dragCallback;
    private final DragScrollRunnable scroller = new DragScrollRunnable(this);
    private DragWorkspace dragSource;
    private View dragView;
    private ImageView floatView;
    private View dropTarget;
    private boolean reordered;
    /**
     * The snapshot's position is its start (floatLeft, floatTop) plus the finger's distance from
     * this down point.
     */
    private float downX;
    private float downY;
    private float floatLeft;
    private float floatTop;

    public DragLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract DragWorkspace getWorkspace();

    public abstract void appendToLastPosition(View view);

    public abstract void onItemPicked(View view, DragCellLayout.LayoutParams lp, int folderIndex, boolean fromFolder);

    public abstract void closeFolder(boolean animate);

    public abstract void onFolderDelete();

    public abstract void removeItemFromGrid(View view);

    public abstract void refreshFolderAfterDragOut(View view);

    public abstract boolean isFolderShowing();

    public abstract boolean isFolderInactive();

    public abstract void saveRanks(Map<Object, Integer> ranks);

    public abstract void saveItemPosition(Object item, int position);

    public void onViewClicked(View view) {
        onClick(view);
    }

    public void onViewTap(View view) {
        onClick(view);
    }

    // A cell's delete badge: the cell leaves the grid.
    @Override
    public void onItemAction(View parent, CheckedChangeListener view, Object obj) {
        // Only the cell is used; the badge view and obj are ignored.
        removeItemFromGrid(parent);
    }

    final void resetDragTargets() {
        dropTarget = null;
        pickedLayoutParams = null;
        pickedIndex = -1;
    }

    /**
     * Needs the scroll view to already have a child. It also keeps the scroll view for autoScroll.
     */
    final void setContentHeight(DragCellScrollView view, int px) {
        scrollContainer = view;
        View content = view.getChildAt(0);
        content.setMinimumHeight(px);
        content.requestLayout();
    }

    final void setDragCallback(LoadListener callback) {
        dragCallback = callback;
    }

    // The deepest DragTarget under (x, y) of root, or null.
    final DragTarget findChildAt(ViewGroup root, int x, int y) {
        Rect rect = new Rect();
        // Walks from the last child to the first, so the child drawn on top wins. Views that are
        // not VISIBLE are skipped.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                if (child instanceof DragTarget) {
                    return (DragTarget) child;
                }
                if (child instanceof ViewGroup) {
                    // A matching DragTarget is returned before its own children are searched;
                    // otherwise the point is moved into the child's space, scroll included.
                    DragTarget found = findChildAt((ViewGroup) child, x - child.getLeft() + child.getScrollX(),
                            y - child.getTop() + child.getScrollY());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    final void startFolderDrag() {
        pickedFromFolder = true;
    }

    final void cancelDrag() {
        // endDrag reads dragSource and dragView, which exist only during a drag.
        if (dragging) {
            endDrag(false);
        }
    }

    final int getItemMode(View view) {
        // The view's parent must be a DragCellLayout, or the cast fails.
        return ((DragCellLayout) view.getParent()).getMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void applyConfiguration(Configuration newConfig) {
        // A configuration change drops any running drag without saving a merge or new ranks.
        cancelDrag();
    }

    protected boolean handleTouchDown(MotionEvent ev) {
        // Subclasses may return true to take the whole gesture from its down event.
        return false;
    }

    // Floats a picture of the cell under the finger; the cell itself stays in place, hidden.
    final void beginDrag(DragWorkspace source, View view) {
        // A second drag cannot start while one runs.
        if (view == null || dragging) {
            return;
        }
        dragging = true;
        dragSource = source;
        dragView = view;
        // Bitmap.createBitmap rejects a zero width or height, so a cell not yet laid out still
        // gets a 1x1 picture.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        floatView = new ImageView(getContext());
        floatView.setImageBitmap(picture);
        floatView.setAlpha(0.8f);
        int[] at = offsetOf(view);
        floatLeft = at[0];
        floatTop = at[1];
        addView(floatView, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
        floatView.setTranslationX(floatLeft);
        floatView.setTranslationY(floatTop);
        // INVISIBLE keeps the cell's space, so the grid does not close up under the snapshot.
        view.setVisibility(View.INVISIBLE);
        if (dragCallback != null) {
            dragCallback.onLoadStarted();
        }
    }

    // Position of view's top-left corner in this layer.
    private int[] offsetOf(View view) {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationOnScreen(mine);
        view.getLocationOnScreen(its);
        // With this layer at (0, 100) and the view at (50, 300) on screen, the result is (50,
        // 200).
        return new int[] { its[0] - mine[0], its[1] - mine[1] };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // The down point is saved on every gesture, before any drag starts, because the later
            // moves are measured from it.
            return handleTouchDown(ev);
        }
        if (dragging) {
            // The event taken from the cells never reaches onTouchEvent: a lift right after the
            // long press would leave the drag running.
            onTouchEvent(ev);
        }
        // Once a drag runs, the cells get no more events of this gesture.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With floatLeft 50, down at x 60 and the finger now at 90, the snapshot sits at
                // 80.
                floatView.setTranslationX(floatLeft + ev.getX() - downX);
                floatView.setTranslationY(floatTop + ev.getY() - downY);
                autoScroll((int) ev.getY());
                dragOver((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger keeps the drop; a cancel throws it away.
                endDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                break;
        }
        return true;
    }

    private void autoScroll(int y) {
        if (scrollContainer == null) {
            return;
        }
        // The edge zones are each an eighth of the container: height 800 with its top at 100
        // scrolls up below y 200 and down above y 800.
        int edge = scrollContainer.getHeight() / 8;
        int top = offsetOf(scrollContainer)[1];
        scrollDirection = y < top + edge ? 2 : (y > top + scrollContainer.getHeight() - edge ? 3 : 0);
        if (scrollDirection == 0) {
            scrollState = 0;
        } else if (scrollState != 1) {
            scrollState = 1;
            postDelayed(scroller, 20);
        }
    }

    private void dragOver(int x, int y) {
        // Read each move, because leaving a folder changes dragSource.
        DragCellLayout cells = dragSource.getCellLayout();
        if (dragSource != workspace && isFolderShowing() && !isInside(dragSource, x, y)) {
            // Out of the open folder: the item goes back to the end of the grid.
            refreshFolderAfterDragOut(dragView);
            if (dragView.getParent() != null) {
                ((ViewGroup) dragView.getParent()).removeView(dragView);
            }
            closeFolder(false);
            // Further moves reorder the item within the main grid.
            appendToLastPosition(dragView);
            dragSource = workspace;
            return;
        }
        int[] origin = offsetOf(cells);
        // The finger is moved into the cells' coordinates, which cellIndexAt needs.
        int index = cells.cellIndexAt(x - origin[0], y - origin[1]);
        int current = cells.indexOfChild(dragView);
        // Cleared each move, so it only names the cell under the finger right now.
        dropTarget = null;
        if (index < 0 || index == current || cells.getChildAt(index) == addButton) {
            return;
        }
        View target = cells.getChildAt(index);
        Rect middle = new Rect();
        target.getHitRect(middle);
        // Keeps the middle half: a 200x200 cell at (0, 0) has its middle from (50, 50) to (150,
        // 150). Only this part merges; its edges reorder.
        middle.inset(middle.width() / 4, middle.height() / 4);
        if (middle.contains(x - origin[0], y - origin[1])) {
            dropTarget = target;
        } else {
            // The cell moves to the hovered index, and placeChildren gives all cells their new
            // grid places.
            cells.removeView(dragView);
            cells.addView(dragView, index);
            cells.placeChildren();
            dragSource.changed = true;
            reordered = true;
        }
    }

    private boolean isInside(View view, int x, int y) {
        int[] at = offsetOf(view);
        // Right and bottom edges are exclusive.
        return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
    }

    private void endDrag(boolean drop) {
        DragCellLayout cells = dragSource.getCellLayout();
        if (drop && dropTarget != null) {
            QuickDialItemData target = (QuickDialItemData) dropTarget.getTag();
            QuickDialItemData item = (QuickDialItemData) dragView.getTag();
            // A dragged folder is never merged, so folders do not nest.
            if (!item.isFolder) {
                // On a folder the item joins it; on an item both become a new folder in its place.
                QuickDialDb.runQuickDialQuery(target.isFolder ? String.valueOf(target.rowId) : null,
                        cells.indexOfChild(dropTarget), target.isFolder ? new String[] { String.valueOf(item.rowId) }
                                : new String[] { String.valueOf(target.rowId), String.valueOf(item.rowId) });
                dataChanged = true;
            }
        } else if (drop && reordered) {
            // Ranks are only saved when cells moved and no drop target was hit; each cell's tag
            // maps to its child index, and the add button is left out.
            Map<Object, Integer> ranks = new HashMap<Object, Integer>();
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (cells.getChildAt(i) != addButton) {
                    ranks.put(cells.getChildAt(i).getTag(), i);
                }
            }
            saveRanks(ranks);
        }
        // This cleanup also runs on a cancel, so the hidden cell always comes back.
        removeView(floatView);
        floatView = null;
        dragView.setVisibility(View.VISIBLE);
        dragView = null;
        dropTarget = null;
        reordered = false;
        // Reset so the next drag's autoScroll posts the scroller again.
        scrollState = 0;
        dragging = false;
        if (dragCallback != null) {
            dragCallback.onLoadFinished();
        }
    }
}
