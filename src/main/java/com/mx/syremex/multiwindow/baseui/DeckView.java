/*
 * Cards are rebuilt from callback.getItems() by scrollToIndex and onItemRemoved. Each card is laid
 * out in the same frame and then shifted by translationY = stackRect.top + i * step - scrollY.
 * Layout takes that frame from DeckLayoutAlgorithm and DeckViewConfig, applies any pending jump to
 * currentIndex, clamps scrollY, and asks the callback to load thumbnails for cards coming into
 * view and to cancel them for cards leaving it. The deck takes every touch itself and turns it
 * into callback events.
 */
package com.mx.syremex.multiwindow.baseui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A vertical stack of overlapping cards, one per item. Cards are placed by translationY so that
 * the owner can animate them. Dragging up or down scrolls the stack, a tap selects a card and a
 * sideways swipe dismisses it.
 */
public class DeckView<T> extends ViewGroup {
    private DeckViewCallback<T> callback;
    private final DeckLayoutAlgorithm algorithm = new DeckLayoutAlgorithm();
    private final int touchSlop;
    private int scrollY;
    private int currentIndex;
    /**
     * True until a layout applies currentIndex; scrollToIndex and resetLayout set it again.
     */
    private boolean scrollPending = true;
    /**
     * Makes onDeckLayout fire only for the first layout that has cards.
     */
    private boolean deckLaidOut;
    private float downX, downY, lastY;
    private DeckChildView<T> touched;
    private int dragMode; // 0 none, 1 scroll, 2 swipe

    public DeckView(Context context) {
        super(context);
        // The distance a finger must move before a gesture counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallbacks(DeckViewCallback<T> cb) {
        callback = cb;
    }

    public DeckLayoutAlgorithm getLayoutAlgorithm() {
        return algorithm;
    }

    /**
     * Also rebuilds the cards from the callback's items.
     */
    public void scrollToIndex(int index) {
        // Rebuilds first, so the index refers to the new children.
        bindChildren();
        // A negative index is treated as 0.
        currentIndex = Math.max(index, 0);
        scrollPending = true;
        requestLayout();
    }

    /**
     * Derives the index from scrollY by inverting onLayout's scrollY = (index - 1) * step, capped
     * at the last child; with step 200 and scrollY 380 it gives round(1.9) + 1 = 3. Before the
     * first measure, step is 0 and the stored index is returned.
     */
    public int getCurrentIndex() {
        if (algorithm.step <= 0) {
            return currentIndex;
        }
        return Math.min(Math.round((float) scrollY / algorithm.step) + 1, Math.max(getChildCount() - 1, 0));
    }

    @SuppressWarnings("unchecked")
    public DeckChildView<T> findChildView(T item) {
        for (int i = 0; i < getChildCount(); i++) {
            DeckChildView<T> child = (DeckChildView<T>) getChildAt(i);
            // Matches by identity, not by equals.
            if (child.getItem() == item) {
                return child;
            }
        }
        return null;
    }

    /**
     * Applies currentIndex again at the next layout and discards any scrolling done since.
     */
    public void resetLayout() {
        scrollPending = true;
        requestLayout();
    }

    public void onItemRemoved() {
        bindChildren();
        requestLayout();
    }

    /**
     * Every card is recreated, which drops the old cards' thumbnail state; with no callback or
     * null items the deck ends up empty.
     */
    private void bindChildren() {
        removeAllViews();
        ArrayList<T> items = callback == null ? null : callback.getItems();
        if (items == null) {
            return;
        }
        for (T item : items) {
            DeckChildView<T> child = new DeckChildView<T>(getContext(), DeckViewConfig.getInstance().headerHeight);
            child.setItem(item);
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // All cards share one exact size, the square side computed from the deck's own size.
        algorithm.compute(width, height, DeckViewConfig.getInstance());
        int side = algorithm.stackRect.width();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(algorithm.stackRect.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every card sits at the top of the deck, and its vertical place comes only from
            // translationY, which animations can change without a new layout.
            getChildAt(i).layout(algorithm.stackRect.left, 0, algorithm.stackRect.right, algorithm.stackRect.height());
        }
        if (scrollPending) {
            scrollPending = false;
            // Index 1 maps to scroll 0, so index 0 clamps to the top as well; index 3 with step
            // 200 gives scrollY 400.
            scrollY = (currentIndex - 1) * algorithm.step;
        }
        updatePositions();
        if (!deckLaidOut && getChildCount() > 0 && callback != null) {
            deckLaidOut = true;
            // Posted so that the callback runs after this layout pass has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDeckLayout();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void updatePositions() {
        int n = getChildCount();
        // The largest scroll lets the last card plus two header heights end at the bottom edge.
        // With top 100, 5 cards, step 200, card 600, header 50 and height 1200 it is 100 + 800 +
        // 600 + 100 - 1200 = 400.
        int max = algorithm.stackRect.top + (n - 1) * algorithm.step + algorithm.stackRect.height()
                + 2 * DeckViewConfig.getInstance().headerHeight - getHeight();
        // Clamped to [0, max], so a negative max keeps the deck at 0.
        scrollY = Math.max(0, Math.min(scrollY, max));
        for (int i = 0; i < n; i++) {
            DeckChildView<T> child = (DeckChildView<T>) getChildAt(i);
            float y = algorithm.stackRect.top + i * algorithm.step - scrollY;
            child.setTranslationY(y);
            // A card counts as visible when any part of it overlaps the deck's height.
            boolean visible = y < getHeight() && y + child.getHeight() > 0;
            if (visible && !child.thumbnailWanted) {
                child.thumbnailWanted = true;
                // Passed through a weak reference so that a pending load does not hold the card
                // strongly.
                callback.loadThumbnail(new WeakReference<DeckChildView<T>>(child), child.getItem());
            } else if (!visible && child.thumbnailWanted) {
                child.thumbnailWanted = false;
                callback.cancelThumbnail(child.getItem());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch is routed to onTouchEvent, so the cards themselves never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void handleTouch(MotionEvent event) {
        if (callback == null) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                dragMode = 0;
                touched = null;
                // Searches from the last child down, because later children are drawn on top.
                for (int i = getChildCount() - 1; i >= 0 && touched == null; i--) {
                    View child = getChildAt(i);
                    if (y >= child.getTranslationY() && y < child.getTranslationY() + child.getHeight()
                            && x >= child.getLeft() && x < child.getRight()) {
                        touched = (DeckChildView<T>) child;
                    }
                }
                callback.onInteractionStart();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // A mostly vertical move beyond the slop starts a scroll; otherwise a sideways
                // move beyond the slop on a card starts a swipe. Once chosen, the mode holds until
                // the finger lifts.
                if (dragMode == 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragMode = 1;
                } else if (dragMode == 0 && touched != null && Math.abs(dx) > touchSlop) {
                    dragMode = 2;
                }
                if (dragMode == 1) {
                    // lastY moves only by the whole-pixel delta, so fractions carry over: a move
                    // of 2.6 scrolls 2 and leaves 0.6 for the next event.
                    int delta = (int) (y - lastY);
                    scrollY -= delta;
                    lastY += delta;
                    updatePositions();
                } else if (dragMode == 2) {
                    touched.setTranslationX(dx);
                    // Fades linearly, so at half the deck's width the card is at alpha 0.5.
                    touched.setAlpha(1 - Math.min(1f, Math.abs(dx) / getWidth()));
                }
                if (dragMode != 1) {
                    // While no scroll is running, lastY follows the finger, so when a scroll
                    // starts its first step covers only the latest move and not the slop already
                    // travelled.
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragMode == 2) {
                    // Dismissing needs a lift more than a third of the width to the side; a cancel
                    // or a shorter swipe puts the card back.
                    if (up && Math.abs(x - downX) > getWidth() / 3) {
                        callback.onItemDismissed(touched.getItem());
                    } else {
                        touched.setTranslationX(0);
                        touched.setAlpha(1);
                    }
                } else if (dragMode == 0 && up && touched != null) {
                    // A tap is a lift with no drag mode chosen that landed on a card.
                    callback.onItemSelected(touched.getItem());
                }
                // Sent after every down that reached onInteractionStart, whatever the gesture
                // turned into.
                callback.onInteractionEnd();
                dragMode = 0;
                touched = null;
                break;
        }
    }
}
