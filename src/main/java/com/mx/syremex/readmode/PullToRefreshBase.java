/*
 * Vertical LinearLayout that wraps a subclass-made content view between optional header and footer
 * loading views, which sit hidden behind negative padding. onInterceptTouchEvent takes over a
 * gesture once a vertical move passes the touch slop while the subclass reports the content at an
 * edge. onTouchEvent then scrolls the whole layout by half the finger travel and flips between
 * pull and release states against mHeaderHeight. On release past that height it scrolls the
 * loading view fully into view and calls the RefreshListener; completeRefresh or
 * cancelRefreshIfActive later animate back to 0 through a SmoothScrollRunnable posted on mHandler.
 */
package com.mx.syremex.readmode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mx.syremex.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

  /**
   * mState moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH while dragging past mHeaderHeight,
   * then to REFRESHING on release or to MANUAL_REFRESHING via startRefresh; resetState returns it
   * to PULL_TO_REFRESH.
   */
  private static final int STATE_PULL_TO_REFRESH = 0;

  private static final int STATE_RELEASE_TO_REFRESH = 1;

  private static final int STATE_REFRESHING = 2;

  private static final int STATE_MANUAL_REFRESHING = 3;

  /**
   * These values are what the ptrMode theme attribute is read as; MODE_BOTH creates both loading
   * views.
   */
  private static final int MODE_PULL_DOWN_TO_REFRESH = 1;

  private static final int MODE_PULL_UP_TO_REFRESH = 2;

  private static final int MODE_BOTH = 3;

  private int mTouchSlop;

  private float mLastMotionX, mLastMotionY;

  /**
   * Y of the ACTION_DOWN that started the gesture; pull distance is measured from here, so the
   * travel spent crossing the slop counts toward the pull.
   */
  private float mInitialMotionY;

  private boolean mIsBeingDragged = false;

  private int mState = STATE_PULL_TO_REFRESH;

  private int mMode = MODE_BOTH;

  /**
   * Direction of the current pull. It is fixed to mMode in single-direction modes; in MODE_BOTH it
   * stays 0 until a drag picks a direction.
   */
  private int mCurrentMode;

  public T contentView;

  private PullToRefreshLoadingLayout mHeaderLoadingView;

  private PullToRefreshLoadingLayout mFooterLoadingView;

  /**
   * Height of one loading view, used both as the hiding padding and as the release threshold.
   */
  private int mHeaderHeight;

  /**
   * While true, both touch handlers consume every event during a refresh so the content cannot be
   * scrolled; disableRefresh clears it.
   */
  private boolean mDisableScrollingWhileRefreshing = true;

  /**
   * When false, both touch handlers return false at once and no pull can start.
   */
  private boolean mFilterTouchEvents = true;

  private RefreshListener mOnRefreshListener;

  private ReadModeMarker mReadModeMarker;

  private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

  /**
   * Created on the constructing thread, so scroll animations are posted to that thread's looper.
   */
  private final Handler mHandler = new Handler();

  public PullToRefreshBase(Context context, int mode) {
    super(context);
    mMode = mode;

    setOrientation(LinearLayout.VERTICAL);

    mTouchSlop = ViewConfiguration.getTouchSlop();

    // With a null AttributeSet, values can only come from the theme, so a ptrMode value there
    // overrides the mode argument.
    TypedArray a = context.obtainStyledAttributes(null, R.styleable.PullToRefresh);

    if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
      mMode = a.getInteger(R.styleable.PullToRefresh_ptrMode, MODE_PULL_DOWN_TO_REFRESH);
    }

    contentView = createContentView(context);
    // Height 0 with weight 1 lets the content take all the space the loading views leave.
    addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

    String pullLabel = getResources().getString(R.string.pull_to_refresh_pull_label);
    String refreshingLabel = getResources().getString(R.string.pull_to_refresh_refreshing_label);
    String releaseLabel = getResources().getString(R.string.pull_to_refresh_release_label);

    // Create Loading Views ready for use later
    if (mMode == MODE_PULL_DOWN_TO_REFRESH || mMode == MODE_BOTH) {
      mHeaderLoadingView =
          new PullToRefreshLoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, pullLabel, releaseLabel, refreshingLabel);
      // Index 0 places the header above the content.
      addView(mHeaderLoadingView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT));
      // Measured by hand because the constructor runs before any layout pass, when the measured
      // height would still be 0.
      measureView(mHeaderLoadingView);
      mHeaderHeight = mHeaderLoadingView.getMeasuredHeight();
    }

    if (mMode == MODE_PULL_UP_TO_REFRESH || mMode == MODE_BOTH) {
      mFooterLoadingView =
          new PullToRefreshLoadingLayout(context, MODE_PULL_UP_TO_REFRESH, pullLabel, releaseLabel, refreshingLabel);
      addView(mFooterLoadingView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      measureView(mFooterLoadingView);
      // In MODE_BOTH this replaces the header's height, so the footer's height sizes both paddings
      // and the release threshold for both directions.
      mHeaderHeight = mFooterLoadingView.getMeasuredHeight();
    }

    if (a.hasValue(R.styleable.PullToRefresh_ptrTextColor)) {
      int textColor = a.getColor(R.styleable.PullToRefresh_ptrTextColor, Color.BLACK);
      if (null != mHeaderLoadingView) {
        mHeaderLoadingView.setLabelColor(textColor);
      }
      if (null != mFooterLoadingView) {
        mFooterLoadingView.setLabelColor(textColor);
      }
    }

    // Background drawables
    if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
      setBackgroundResource(a.getResourceId(R.styleable.PullToRefresh_ptrHeaderBackground, -1));
    }

    if (a.hasValue(R.styleable.PullToRefresh_ptrContentBackground)) {
      contentView.setBackgroundResource(a.getResourceId(R.styleable.PullToRefresh_ptrContentBackground, -1));
    }

    // All attributes are read before this point; the TypedArray must not be used after recycling.
    a.recycle();

    // Hide the loading views behind negative padding
    switch (mMode) {
    case MODE_PULL_UP_TO_REFRESH:
      // Negative padding equal to mHeaderHeight pushes each loading view outside the visible area;
      // e.g. with a 60 px header, a top padding of -60 keeps it hidden until scrollY reaches -60.
      setPadding(0, 0, 0, -mHeaderHeight);
      break;
    case MODE_BOTH:
      setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
      break;
    case MODE_PULL_DOWN_TO_REFRESH:
    default:
      setPadding(0, -mHeaderHeight, 0, 0);
      break;
    }

    // If we're not using MODE_BOTH, then just set the Current Mode to be the
    // Current Mode
    if (mMode != MODE_BOTH) {
      mCurrentMode = mMode;
    }

    // Use this to move Header/Footer into position initially
    resetState();
  }

  public final T getContentView() {
    return contentView;
  }

  public final void setTouchEnabled(boolean filterEvents) {
    mFilterTouchEvents = filterEvents;
  }

  public final boolean isTouchEnabled() {
    return mFilterTouchEvents;
  }

  /**
   * Manual starts and pull-triggered refreshes both count as refreshing.
   */
  public final boolean isRefreshing() {
    return mState == STATE_REFRESHING || mState == STATE_MANUAL_REFRESHING;
  }

  public final boolean isScrollAnimating() {
    return null != mCurrentSmoothScrollRunnable && !mCurrentSmoothScrollRunnable.isFinished();
  }

  public final void completeRefresh() {
    cancelRefreshIfActive();
  }

  /**
   * Any state other than PULL_TO_REFRESH, including a drag held past the threshold, is reset and
   * scrolled back to 0.
   */
  public final void cancelRefreshIfActive() {
    if (mState != STATE_PULL_TO_REFRESH) {
      resetState();
    }
  }

  public final void setOnRefreshListener(RefreshListener listener) {
    mOnRefreshListener = listener;
  }

  /**
   * Returns the flag that disableRefresh clears; true means touches are swallowed during a
   * refresh, not whether refreshing can happen.
   */
  public final boolean isRefreshEnabled() {
    return mDisableScrollingWhileRefreshing;
  }

  @Override
  public void setLongClickable(boolean longClickable) {
    // Forwards to the content view, so the layout's own long-click setting is left unchanged.
    getContentView().setLongClickable(longClickable);
  }

  public final void setPullLabel(String pullLabel) {
    if (null != mHeaderLoadingView) {
      mHeaderLoadingView.setPullLabel(pullLabel);
    }
    if (null != mFooterLoadingView) {
      mFooterLoadingView.setPullLabel(pullLabel);
    }
  }

  public final void setRefreshingLabel(String refreshingLabel) {
    if (null != mHeaderLoadingView) {
      mHeaderLoadingView.setRefreshLabel(refreshingLabel);
    }
    if (null != mFooterLoadingView) {
      mFooterLoadingView.setRefreshLabel(refreshingLabel);
    }
  }

  public final void setReleaseLabel(String releaseLabel) {
    if (null != mHeaderLoadingView) {
      mHeaderLoadingView.setReleaseLabel(releaseLabel);
    }
    if (null != mFooterLoadingView) {
      mFooterLoadingView.setReleaseLabel(releaseLabel);
    }
  }

  /**
   * beginRefresh sets STATE_REFRESHING, which is then replaced to record a manual start; no
   * RefreshListener call is made here. In MODE_BOTH before any drag, mCurrentMode is 0, so neither
   * loading view shows its refresh state and the scroll target is +mHeaderHeight.
   */
  public final void startRefresh() {
    if (!isRefreshing()) {
      beginRefresh();
      mState = STATE_MANUAL_REFRESHING;
    }
  }

  public final void setLoadingBackground(int resId) {
    if (null != mHeaderLoadingView) {
      mHeaderLoadingView.setBackgroundResource(resId);
    }
    if (null != mFooterLoadingView) {
      mFooterLoadingView.setBackgroundResource(resId);
    }
  }

  public final void disableRefresh() {
    mDisableScrollingWhileRefreshing = false;
  }

  /**
   * colorRes is a color resource id resolved here, unlike the raw color read from ptrTextColor.
   */
  public final void setLoadingColor(int colorRes) {
    if (null != mHeaderLoadingView) {
      mHeaderLoadingView.setLabelColor(getResources().getColor(colorRes));
    }
    if (null != mFooterLoadingView) {
      mFooterLoadingView.setLabelColor(getResources().getColor(colorRes));
    }
  }

  /**
   * Returning true steals the rest of the gesture from the content view and routes it to
   * onTouchEvent.
   */
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event) {

    if (!mFilterTouchEvents) {
      return false;
    }

    // Swallows every event while refreshing unless disableRefresh was called.
    if (isRefreshing() && mDisableScrollingWhileRefreshing) {
      return true;
    }

    final int action = event.getAction();

    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      mIsBeingDragged = false;
      return false;
    }

    // Once a drag is detected, every later event is intercepted without rechecking.
    if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
      return true;
    }

    switch (action) {
    case MotionEvent.ACTION_MOVE: {
      if (isReadyForPull()) {
        final float y = event.getY();
        final float diff, oppositeDiff, absDiff;

        diff = y - mLastMotionY;
        absDiff = Math.abs(diff);
        oppositeDiff = Math.abs(event.getX() - mLastMotionX);

        // A move qualifies only when its vertical travel since ACTION_DOWN exceeds both the touch
        // slop and the horizontal travel; e.g. slop 8, down at y 100, move to y 112 with x changed
        // by 3 gives diff 12, a pull-down if the content is at its top.
        if (absDiff > mTouchSlop && absDiff > oppositeDiff) {
          // The sign of diff picks the direction, and pull-down is checked first.
          if ((mMode == MODE_PULL_DOWN_TO_REFRESH || mMode == MODE_BOTH) && diff >= 0.0001f && isReadyToPullDown()) {
            // Only mLastMotionY advances; mInitialMotionY keeps the down position for
            // onTouchEvent.
            mLastMotionY = y;
            mIsBeingDragged = true;
            if (mMode == MODE_BOTH) {
              mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
            }
          } else if ((mMode == MODE_PULL_UP_TO_REFRESH || mMode == MODE_BOTH) && diff <= 0.0001f && isReadyToPullUp()) {
            mLastMotionY = y;
            mIsBeingDragged = true;
            if (mMode == MODE_BOTH) {
              mCurrentMode = MODE_PULL_UP_TO_REFRESH;
            }
          }
        }
      }
      break;
    }

    case MotionEvent.ACTION_DOWN: {

      if (isReadyForPull()) {
        // Both Y fields start at the touch point; when no edge is reachable this is skipped and
        // values from an earlier gesture remain.
        mLastMotionY = mInitialMotionY = event.getY();
        mLastMotionX = event.getX();
        mIsBeingDragged = false;
      }
      break;
    }
    }

    return mIsBeingDragged;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (!mFilterTouchEvents) {
      return false;
    }

    if (isRefreshing() && mDisableScrollingWhileRefreshing) {
      return true;
    }

    // A touch that starts at a screen edge is ignored.
    if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
      return false;
    }

    switch (event.getAction()) {
    case MotionEvent.ACTION_MOVE: {
      if (mIsBeingDragged) {
        mLastMotionY = event.getY();
        getScrollY();

        // Scroll by half of the pulled distance
        int newScrollValue;

        switch (mCurrentMode) {
        case MODE_PULL_UP_TO_REFRESH:
          // Half the finger travel, clamped to one direction; e.g. a pull-up from y 300 to 200
          // gives max(100, 0) / 2 = 50, and a pull-down from 100 to 160 gives min(-60, 0) / 2 =
          // -30.
          newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0f) / 2.0f);
          break;
        default:
          newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0f) / 2.0f);
          break;
        }

        setScrollPosition(newScrollValue);

        // The threshold is in scroll units, so with a 60 px loading view the finger must travel
        // more than 120 px to reach the release state; moving back below it restores the pull
        // label.
        if (newScrollValue != 0) {
          // We're currently in a pull event, so check how many pixels we've
          // pulled
          if (mState == STATE_PULL_TO_REFRESH && mHeaderHeight < Math.abs(newScrollValue)) {
            mState = STATE_RELEASE_TO_REFRESH;

            switch (mCurrentMode) {
            case MODE_PULL_UP_TO_REFRESH:
              mFooterLoadingView.showReleaseState();
              break;
            case MODE_PULL_DOWN_TO_REFRESH:
              mHeaderLoadingView.showReleaseState();
              break;
            }

          } else if (mState == STATE_RELEASE_TO_REFRESH && mHeaderHeight >= Math.abs(newScrollValue)) {
            mState = STATE_PULL_TO_REFRESH;

            switch (mCurrentMode) {
            case MODE_PULL_UP_TO_REFRESH:
              mFooterLoadingView.resetPullState();
              break;
            case MODE_PULL_DOWN_TO_REFRESH:
              mHeaderLoadingView.resetPullState();
              break;
            }

          }
        }
        return true;
      }
      break;
    }

    case MotionEvent.ACTION_DOWN: {
      if (isReadyForPull()) {
        mLastMotionY = mInitialMotionY = event.getY();
        return true;
      }
      break;
    }

    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP: {
      if (mIsBeingDragged) {
        mIsBeingDragged = false;

        // Only a release past the threshold with a listener set starts a refresh; the loading view
        // then stays shown until completeRefresh or cancelRefreshIfActive.
        if (mState == STATE_RELEASE_TO_REFRESH && null != mOnRefreshListener) {
          beginRefresh();

          if (null != mReadModeMarker) {
            if (mCurrentMode == MODE_PULL_UP_TO_REFRESH) {

            } else if (mCurrentMode == MODE_PULL_DOWN_TO_REFRESH) {

            }
          }

          // Called after beginRefresh has already set STATE_REFRESHING and started the scroll.
          mOnRefreshListener.onRefresh();
        } else {
          // Not pulled far enough, just scroll back
          smoothScrollTo(0);
        }
        return true;
      }
      break;
    }
    }

    return false;
  }

  /**
   * Also run by the constructor to show the pull labels and settle the scroll at 0.
   */
  protected void resetState() {
    mState = STATE_PULL_TO_REFRESH;
    mIsBeingDragged = false;

    if (null != mHeaderLoadingView) {
      mHeaderLoadingView.showPullState();
    }
    if (null != mFooterLoadingView) {
      mFooterLoadingView.showPullState();
    }

    smoothScrollTo(0);
  }

  /**
   * Any other mMode value yields false, so no pull can begin.
   */
  private boolean isReadyForPull() {
    switch (mMode) {
    case MODE_PULL_DOWN_TO_REFRESH:
      return isReadyToPullDown();
    case MODE_PULL_UP_TO_REFRESH:
      return isReadyToPullUp();
    case MODE_BOTH:
      return isReadyToPullUp() || isReadyToPullDown();
    }

    return false;
  }

  /**
   * Scrolls by exactly mHeaderHeight so the active loading view is fully visible: -mHeaderHeight
   * reveals the header, +mHeaderHeight the footer.
   */
  private void beginRefresh() {
    mState = STATE_REFRESHING;

    if (null != mHeaderLoadingView && mCurrentMode == MODE_PULL_DOWN_TO_REFRESH) {
      mHeaderLoadingView.showRefreshState();
    }

    if (null != mFooterLoadingView && mCurrentMode == MODE_PULL_UP_TO_REFRESH) {
      mFooterLoadingView.showRefreshState();
    }

    final int yScrollTo;
    if (mCurrentMode == MODE_PULL_DOWN_TO_REFRESH) {
      yScrollTo = -mHeaderHeight;
    } else {
      yScrollTo = mHeaderHeight;
    }
    smoothScrollTo(yScrollTo);
  }

  protected final void setScrollPosition(int value) {
    scrollTo(0, value);
  }

  /**
   * Any earlier runnable is aborted before a new one is posted; when the layout already sits at
   * the target, nothing new is posted.
   */
  private void smoothScrollTo(int newScrollValue) {
    if (null != mCurrentSmoothScrollRunnable) {
      mCurrentSmoothScrollRunnable.abort();
    }

    if (getScrollY() != newScrollValue) {
      mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(this, mHandler, getScrollY(), newScrollValue);
      mHandler.post(mCurrentSmoothScrollRunnable);
    }
  }

  protected abstract T createContentView(Context context);

  protected abstract boolean isReadyToPullDown();

  protected abstract boolean isReadyToPullUp();

  /**
   * Measures a view that has not been laid out yet so its natural height can be read.
   */
  private static void measureView(View child) {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // A parent spec of 0 is UNSPECIFIED with size 0, so no real parent width constrains the child.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    // A positive fixed height is used exactly; WRAP_CONTENT and MATCH_PARENT are negative
    // constants and measure unconstrained, giving the view's natural height.
    if (lpHeight > 0) {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    child.measure(childWidthSpec, childHeightSpec);
  }

}
