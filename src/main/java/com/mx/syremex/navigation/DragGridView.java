package com.mx.syremex.navigation;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

/**
 * A grid whose cells (DragPredicate views) are moved by long press and drag: a copy of the cell
 * follows the finger in its own window, the cells between the old and the new place slide over,
 * and the listener is told of each move.
 */
public class DragGridView extends GridView {
    boolean dragging;
    boolean animating;
    View dragView;
    int dragPosition;
    int pickedPosition;
    int dragSrcPosition = -1;
    int dropPosition = -1;
    int lastPosition = -1;
    String animationTag = "";
    DragEventListener eventListener;
    WindowManager windowManager;
    WindowManager.LayoutParams dragParams;
    PointF touchPoint = new PointF();

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setOnItemLongClickListener(new DragLongClickListener(this));
    }

    public final void setDragEventListener(DragEventListener listener) {
        eventListener = listener;
    }

    static void prepareDrag(DragGridView grid) {
        grid.dragging = true;
        grid.dragSrcPosition = grid.lastPosition = grid.dragPosition;
        grid.dropPosition = -1;
        grid.animationTag = "";
    }

    static void notifyDragStarted(DragGridView grid) {
        if (grid.eventListener != null) {
            grid.eventListener.onItemPicked(grid.dragPosition);
        }
    }

    // The picked cell grows to the size of its floating copy.
    static Animation createPickupAnimation(DragGridView grid) {
        Animation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        return animation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        touchPoint.set(ev.getX(), ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                post(new DragMoveRunnable(this, ev.getX(), ev.getY()));
                post(new DragHoldRunnable(this, ev.getX(), ev.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                post(new DropRunnable(this, (int) ev.getX(), (int) ev.getY()));
                break;
        }
        return true;
    }

    // The floating copy follows the finger.
    static void handleDragMove(DragGridView grid, int x, int y) {
        if (grid.dragView == null || grid.dragView.getParent() == null) {
            return;
        }
        int[] location = new int[2];
        grid.getLocationInWindow(location);
        grid.dragParams.x = x + location[0] - grid.dragParams.width / 2;
        grid.dragParams.y = y + location[1] - grid.dragParams.height / 2;
        grid.windowManager.updateViewLayout(grid.dragView, grid.dragParams);
    }

    static void onDragHold(DragGridView grid, float x, float y) {
        grid.dropPosition = computeDropPosition(grid, (int) x, (int) y);
    }

    // The cells from the new place up to the old one slide one place over; when they are done
    // the move is reported (DragEndRunnable).
    static void startSwapAnimation(DragGridView grid, float x, float y) {
        int from = grid.dragSrcPosition;
        int to = grid.dropPosition;
        if (to < 0 || from < 0 || to == from) {
            return;
        }
        int step = to > from ? 1 : -1;
        Animation last = null;
        for (int position = from + step; position != to + step; position += step) {
            View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
            View target = grid.getChildAt(position - step - grid.getFirstVisiblePosition());
            if (cell == null || target == null) {
                continue;
            }
            Animation slide = new TranslateAnimation(0, target.getLeft() - cell.getLeft(), 0, target.getTop() - cell.getTop());
            slide.setDuration(200);
            slide.setFillAfter(true);
            cell.startAnimation(slide);
            last = slide;
        }
        if (last != null) {
            grid.animationTag = last.toString();
            last.setAnimationListener(new DragStartAnimationListener(grid));
        }
    }

    // The adapter position of the draggable cell under (x, y), or -1.
    static int computeDropPosition(DragGridView grid, int x, int y) {
        int position = grid.pointToPosition(x, y);
        View cell = position < 0 ? null : grid.getChildAt(position - grid.getFirstVisiblePosition());
        return cell instanceof DragPredicate && ((DragPredicate) cell).canDrag() ? position : -1;
    }

    // The dropped cell comes from where the finger let go.
    static Animation createDropAnimation(DragGridView grid, float[] touch, int position) {
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (cell == null) {
            return null;
        }
        Animation animation = new TranslateAnimation(touch[0] - (cell.getLeft() + cell.getWidth() / 2f), 0,
                touch[1] - (cell.getTop() + cell.getHeight() / 2f), 0);
        animation.setDuration(200);
        return animation;
    }

    // A move is done: the cells show the new order.
    final void finishDrag() {
        endAnimation();
    }

    final void endAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        animating = false;
    }

    final void resetDrag() {
        dragging = false;
        if (dragView != null && dragView.getParent() != null) {
            windowManager.removeView(dragView);
        }
        dragView = null;
        endAnimation();
    }
}
