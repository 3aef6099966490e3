/*
 * Horizontal paging container that places its children side by side and shows one page at a time
 * through its scroll offset. Touch handling intercepts horizontal drags, scrolls by the finger's
 * movement within the content bounds, and on release snaps to a page chosen by fling velocity or
 * by the nearest page. scrollToPage starts a Scroller animation that computeScroll advances frame
 * by frame. It also notifies the OnPageChangeListener when the page changes and posts message 256
 * for the end of the animation. scrollPos caches the scroll X and is read by the snap and bound
 * calculations.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

public class SlidableScreen extends ViewGroup{
	
	/**
	 * not dragging
	 */
	private static final int TOUCH_STATE_REST = 0;
	
	/**
	 * dragging or flinging
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	/**
	 * the current page position
	 */
	int mCurrent = 0;
	
	/**
	 * the touch state, rest or scrolling
	 */
	private int touchState = TOUCH_STATE_REST; // 触屏状态
	
	/**
	 * 用于滑动的工具
	 */
	private Scroller mScroller;
	
	/**
	 * Receives message 256 when each page animation's duration ends. ScreenScrollHandler only
	 * clears pending copies of that message.
	 */
	private Handler scrollHandler = new ScreenScrollHandler(this);
	
	private ScreenTouchListener touchListener;
	
	private VelocityTracker tracker;
	
	OnPageChangeListener listener;
	
	/**
	 * Refreshed from getScrollX after every touch event and on each animation frame. Drag bounds
	 * and scrollToPage read it, so it must be current before they run.
	 */
	private int scrollPos = 0;
	
	ScreenListener screenListener;
	
	private float lastX;

	private float lastY;

	private int touchSlop = 0;

	
	public SlidableScreen(Context context){
		
		this(context,null);
	}
	
	public SlidableScreen(Context context,AttributeSet attrs){
		
		super(context,attrs);
		mScroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Forces fill-parent layout params whatever the caller supplied.
		setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	}
	
	public final void addScreen(View child) {
		// AdapterView children are skipped because AdapterView throws when setOnClickListener is
		// called on it.
		if (!(child instanceof AdapterView)) {
			child.setOnClickListener(new ScreenClickListener(SlidableScreen.this));
		}
		addView(child);
	}

	public final int getCurrentPage(){
		return mCurrent;
	}
	
	
	/**
	 * collide test
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent eve) {
		final int action = eve.getAction();
		// Once a drag has started, every further move is intercepted without retesting the slop.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != TOUCH_STATE_REST)) {
			return true;
		}
        
        final float x = eve.getX();
        final float y = eve.getY();
        switch (action) {
        case MotionEvent.ACTION_MOVE: {
            final int xDiff = (int) Math.abs(x - lastX);
            final int yDiff = (int) Math.abs(y - lastY);
            // A drag is claimed only when the horizontal movement passes the slop and exceeds the
            // vertical movement. For example, with a slop of 8, xDiff 20 and yDiff 5 start
            // scrolling, while xDiff 20 and yDiff 25 leave the move to the child.
            if (xDiff > touchSlop && yDiff < xDiff) {
                touchState = TOUCH_STATE_SCROLLING;
            }
            break;
        }
        case MotionEvent.ACTION_DOWN: {
            lastX = x;
            lastY = y;
            // A touch during a running animation counts as scrolling, so the screen takes the
            // gesture at once.
            touchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            touchState = TOUCH_STATE_REST;
            break;
        }
        default:
            break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent instead of the child.
		return touchState != TOUCH_STATE_REST;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
        // The tracker is obtained lazily here and recycled on ACTION_UP.
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            /*
             * If being flinged and user touches, stop the fling. isFinished
             * will be false if being flinged.
             */
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }

            lastX = x;
            break;
         
        case MotionEvent.ACTION_UP:
        	final VelocityTracker velocityTracker = tracker;
            // The 1000 ms unit gives pixels per second, which the 100 px/s fling threshold below
            // is measured against.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity(); //  x velocity per second
            
            // A positive velocity means the finger moved right, which goes to the previous page.
            // Each fling moves at most one page and never past the first or last child.
            if (velocityX > 100 && mCurrent > 0) {
                // Fling hard enough to move left
            	scrollToPage(mCurrent - 1);
            	
            	
            } else if (velocityX < -100 && mCurrent < (getChildCount() - 1)) {
                // Fling hard enough to move right
            	scrollToPage(mCurrent + 1);
            } else {
            	final int width = getWidth();
        		// Slow releases snap to the nearest page by rounding. With a width of 480, a
        		// scrollPos of 700 gives (700 + 240) / 480 = 1, and 730 gives 2.
        		int whichScreen = (scrollPos + (width / 2)) / width;
        		scrollToPage(whichScreen);
            }

            if (tracker != null) {
                tracker.recycle();
                tracker = null;
            }
            touchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_MOVE:
        	// deltaX is positive when the finger moves left. Subtracting only the whole-pixel
        	// delta keeps the fraction in lastX. For example, lastX 100 and x 97.6 give deltaX 2
        	// and lastX 98, so slow movement still adds up.
        	int deltaX = (int) (lastX - x);
            lastX -= deltaX;
            
            if(deltaX < 0){
           
            	if(scrollPos > 0){
                 // The content is clamped at the left edge. With a scrollPos of 30 and a deltaX of
                 // -50, it scrolls only -30.
                 scrollBy(Math.max(-scrollPos, deltaX), 0);
                
            	}
            }else if(deltaX > 0){

            	int availableToScroll = 0;
            	if (getChildCount() - 1 >= 0) {
            		// The remaining room is the last child's right edge minus scrollPos and the
            		// width. For example, three 480 px pages give 1440 - 900 - 480 = 60 at a
            		// scrollPos of 900.
            		availableToScroll = getChildAt(getChildCount() - 1)
                        .getRight() - scrollPos - getWidth();
            	}
            	if(availableToScroll > 0){
            		scrollBy(Math.min(availableToScroll, deltaX), 0);
            	}
            	
            }
            
            break;
        case MotionEvent.ACTION_CANCEL:
        	touchState = TOUCH_STATE_REST;
        }
		
		// The cached position is synced after every event type, including moves that did not
		// scroll.
		scrollPos = getScrollX();
		// All events are consumed, so a gesture that reaches here never falls through to views
		// behind.
		return true;
	}
	
	
	
	private void scrollToPage(int whichScreen) {
		
		int lastPage = mCurrent;
		 // The listener runs before the animation starts, and only when the target differs from
		 // the current page.
		 if (null != listener && lastPage != whichScreen) {
			 listener.onPageSelected(whichScreen);
        }
        mCurrent = whichScreen;
        int dx = (whichScreen * getWidth() - scrollPos);
        
        // The animation runs from scrollPos to whichScreen times the width, at 2 ms per pixel. For
        // example, a dx of 480 takes 960 ms.
        mScroller.startScroll(scrollPos, 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
        
        // post a message once the scroll animation has finished
        Message msg = scrollHandler.obtainMessage(256,lastPage,whichScreen);
        // The message carries the old and new page and fires after the animation's duration.
        scrollHandler.sendMessageDelayed(msg,mScroller.getDuration());
	}

	/**
	 * Jumps without animation and without notifying the listener. scrollPos keeps its old value
	 * until the next touch event or animation frame refreshes it.
	 */
	public final void setCurrentPage(int page) {
	        
		mCurrent = page;
        int offset = getWidth() * mCurrent;
        mScroller.abortAnimation();
        scrollTo(offset, 0);
	}

	/**
	 * 布置子视图
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// GONE children are skipped and take no space, and each visible child starts where the
		// previous one ended.
		int count = getChildCount();
		int offset = 0;
		for(int i = 0;i < count;i++){
			 	
			  	View child = getChildAt(i);
			  	if(child.getVisibility() == View.GONE){
			  		continue;
			  	}
			  	
        		int childWidth = child.getMeasuredWidth();
        		child.layout(offset, 0, offset + childWidth,child.getMeasuredHeight());
        		offset += childWidth;
        	}
        
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 final int width = MeasureSpec.getSize(widthMeasureSpec);
	        
	        final int count = getChildCount();
	        for (int i = 0; i < count; i++) {
	            // Each child gets the screen's own measure specs. With an exact width, every page
	            // is therefore as wide as the screen, which the page arithmetic in scrollToPage
	            // and the snap relies on.
	            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	        }
	        // jump to the current page
	        scrollTo(mCurrent * width, 0);
	   }

	@Override
	public void computeScroll() {
		
		// While the Scroller is running, each frame copies its X into scrollPos, applies it and
		// requests another frame. Once it finishes, nothing happens.
		if(mScroller.computeScrollOffset()){
			
			int x = mScroller.getCurrX();
			scrollPos = x;  // 设置滑动之后的位置
			scrollTo(scrollPos , 0);
			postInvalidate();
		}
	}
	
	public final void setOnPageChangeListener(OnPageChangeListener listener){
		
		this.listener = listener;
	}
	

}
