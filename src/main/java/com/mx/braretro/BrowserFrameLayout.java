/*
 * Frame layout that owns the top and bottom bar containers, the body and an ad area, and moves the
 * bars between shown and collapsed. hideToolbars and showToolbars set barState, then either slide
 * the panels with a 200 ms translate or apply the state at once through setBarState; in both cases
 * the bar-state listener is told. In auto fullscreen, dispatchTouchEvent tracks vertical drags on
 * the body's scroll target to hide or show the bars. Showing the bars in that mode clears
 * delayElapsed, which must be true again before a drag can hide them.
 */
package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.mx.syremex.R;

/**
 * Main frame of an MxActivity. Its top and bottom bars are shown (state 0) or collapsed (state 1).
 * toolbarMode 0 keeps them shown, 1 (auto fullscreen) hides them while the page scrolls down after
 * a short delay, 2 (complete fullscreen) keeps them hidden until a caller shows them.
 */
public class BrowserFrameLayout extends FrameLayout {
    /**
     * The delay before message 3 is sent to the layout's handler after bars are shown in auto
     * fullscreen.
     */
    private static final long AUTO_HIDE_DELAY = 3000L;
    View topContainer;
    View bottomContainer;
    View topPanel;
    View bottomPanel;
    private View body;
    private View adContainer;
    /**
     * Hiding by drag requires this to be true; showToolbars clears it in toolbar mode 1.
     */
    boolean delayElapsed = true;
    MxMenuItemClickListener menuListener;
    View scrollTarget;
    public int toolbarMode = 0;
    /**
     * Set before any animation starts, so repeated hide or show calls during an animation return
     * early.
     */
    private int barState = 0;
    private float lastY;
    private final LayoutMessageHandler handler = new LayoutMessageHandler(this);
    private TouchInterceptor touchInterceptor;
    private BarStateListener barStateListener;

    public BrowserFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Each later method expects these six views to exist in the inflated layout.
        super.onFinishInflate();
        topContainer = findViewById(R.id.top_container);
        topPanel = findViewById(R.id.top_content);
        body = findViewById(R.id.body);
        adContainer = findViewById(R.id.ad_content);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomPanel = findViewById(R.id.bottom_content);
    }

    /**
     * Back to the normal layout: toolbar mode 0 and both bars at their natural height.
     */
    public void initLayout() {
        toolbarMode = 0;
        barState = 0;
        topContainer.setVisibility(VISIBLE);
        // WRAP_CONTENT restores each bar's natural height, and requestLayout applies it.
        topContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    public void setBarStateListener(BarStateListener listener) {
        barStateListener = listener;
    }

    public void enterAutoFullscreen() {
        // The mode is set before showing, so showToolbars queues the delay message.
        toolbarMode = 1;
        showToolbars(true);
    }

    public void enterCompleteFullscreen() {
        toolbarMode = 2;
        hideToolbars(true);
    }

    public void setFullScreen(boolean fullScreen) {
        // Only complete fullscreen hides here; true in another mode does nothing, while false
        // always shows.
        if (fullScreen && toolbarMode == 2) {
            hideToolbars(false);
        } else if (!fullScreen) {
            showToolbars(false);
        }
    }

    public boolean isToolbarsShown() {
        return barState == 0;
    }

    public void hideToolbars(boolean animate) {
        if (barState != 0) {
            return;
        }
        barState = 1;
        if (animate) {
            // The top panel slides up by its own height and the bottom panel down by its own
            // height. For example, a 120 px top panel moves from 0 to -120.
            startBarAnimation(0, -topPanel.getHeight(), 0, bottomPanel.getHeight(), new OneStateAnimListener(this));
        } else {
            setBarState(this, 1);
        }
    }

    void showToolbars(boolean animate) {
        if (toolbarMode == 1) {
            // Each show in auto mode clears delayElapsed and queues message 3 after 3 s, even when
            // the bars are already shown.
            delayElapsed = false;
            handler.sendEmptyMessageDelayed(3, AUTO_HIDE_DELAY);
        }
        if (barState == 0) {
            return;
        }
        barState = 0;
        if (animate) {
            // The reset runnables run synchronously first, so the animation starts from the
            // container heights they leave.
            new ResetTopHeightRunnable(this).run();
            new ResetBottomHeightRunnable(this).run();
            startBarAnimation(-topContainer.getLayoutParams().height, 0, bottomContainer.getLayoutParams().height, 0,
                    new ZeroStateAnimListener(this));
        } else {
            setBarState(this, 0);
        }
    }

    private void startBarAnimation(int topFrom, int topTo, int bottomFrom, int bottomTo, Animation.AnimationListener l) {
        Animation top = new TranslateAnimation(0, 0, topFrom, topTo);
        // fillAfter holds the panels at their end position once the 200 ms pass.
        top.setDuration(200);
        top.setFillAfter(true);
        Animation bottom = new TranslateAnimation(0, 0, bottomFrom, bottomTo);
        bottom.setDuration(200);
        bottom.setFillAfter(true);
        // Only the bottom animation carries the listener, so it fires once for both bars.
        bottom.setAnimationListener(l);
        topPanel.startAnimation(top);
        bottomPanel.startAnimation(bottom);
    }

    public void refreshLayout() {
        // Re-applies the current state without animation and notifies the listener again.
        setBarState(this, barState);
    }

    public void setAdVisible(boolean visible) {
        adContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAdToolbarVisible(boolean visible) {
        setAdVisible(visible);
    }

    /**
     * Applies a bar state on the next frame, after the bar animation has been cleared.
     */
    static void animateBarState(BrowserFrameLayout layout, int state) {
        if (state == 0) {
            layout.post(new ShowTopRunnable(layout));
        } else {
            layout.post(new CollapseTopRunnable(layout));
            layout.post(new CollapseBottomRunnable(layout));
        }
        // The listener is told at once, before the posted runnables run.
        layout.notifyBarState(state);
    }

    static void setBarState(BrowserFrameLayout layout, int state) {
        if (state == 0) {
            // Unlike animateBarState, this runs immediately on the calling thread.
            new ShowTopRunnable(layout).run();
            new ResetBottomHeightRunnable(layout).run();
        } else {
            new CollapseTopRunnable(layout).run();
            new CollapseBottomRunnable(layout).run();
        }
        layout.notifyBarState(state);
    }

    private void notifyBarState(int state) {
        if (barStateListener != null) {
            if (state == 0) {
                barStateListener.onExpanded();
            } else {
                barStateListener.onCollapsed();
            }
        }
    }

    private static View findScrollTarget(View view, ScrollTargetMatcher matcher) {
        // Searches depth-first with each parent before its children and returns the first match,
        // or null if none.
        if (matcher.accept(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i), matcher);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A consuming interceptor hides the event from both the children and the scroll tracking.
        if (touchInterceptor != null && touchInterceptor.onInterceptTouch(event)) {
            return true;
        }
        if (toolbarMode == 1) {
            trackScroll(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * In auto fullscreen a drag that scrolls the page down hides the bars once the delay has
     * elapsed; pulling down at the top of the page shows them.
     */
    private void trackScroll(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            // scrollTarget is reset on each touch-down, and move events act only when it is
            // non-null after the search.
            scrollTarget = null;
            findScrollTarget(body, new ScrollTargetMatcher(this));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && scrollTarget != null) {
            // For example, a finger moving from 500 to 480 gives dy -20: the page scrolls down, so
            // the bars hide if the delay has elapsed. dy above 0 while the target cannot scroll up
            // (it is at the top) shows them.
            float dy = event.getY() - lastY;
            lastY = event.getY();
            if (dy < 0 && delayElapsed) {
                hideToolbars(true);
            } else if (dy > 0 && !scrollTarget.canScrollVertically(-1)) {
                showToolbars(true);
            }
        }
    }
}
