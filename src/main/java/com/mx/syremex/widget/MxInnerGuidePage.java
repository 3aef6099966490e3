/*
 * A guide page overlay that places up to three views on their matching touch rectangles. It lets a
 * touch through to its children only where an enabled rectangle contains it. When dismissOnTouch
 * is set, any touch hides the page instead. hide clears the children, sets the page to GONE and
 * marks it as not shown, which isShowing reports.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 每个引导页的内容视图
 */
public class MxInnerGuidePage extends FrameLayout{

	
	private View viewOne;
	private View viewTwo;
	private View viewThree;
	private boolean enabledOne;
	private boolean enabledTwo;
	private boolean enabledThree;
	private boolean dismissOnTouch;
	GuideListener listener;
	private boolean shown;
	private Rect touchRectOne;
	private Rect touchRectTwo;
	private Rect touchRectThree;
	
	public MxInnerGuidePage(Context context){
		super(context);
	}
	
	public final boolean isShowing(){
		return shown;
	}
	
	public final void hide() {
		removeAllViews();
		setVisibility(View.GONE);
		shown = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean dis = true;
		// In dismiss mode, the first touch event hides the page and is consumed without reaching
		// any child.
		if(dismissOnTouch){
			hide();
			return dis;
		}
		
		boolean intercept = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The rectangles are tested in the page's own coordinates. A rectangle counts only when it
		// is non-null and its flag is enabled, and any single match is enough.
		if(touchRectOne != null && touchRectOne.contains(x, y)
				&& enabledOne){
			intercept = true;
		}
		
		if(touchRectTwo != null && touchRectTwo.contains(x, y)
				&& enabledTwo){
			intercept = true;
		}
		
		if(touchRectThree != null && touchRectThree.contains(x, y)
				&& enabledThree){
			intercept = true;
		}
		
		if(intercept){
			dis = super.dispatchTouchEvent(ev);
		}
		
		// Touches outside the enabled rectangles still return true. They are swallowed, so views
		// beneath the overlay never receive them.
		return dis;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Each non-null view is laid out exactly on its rectangle, which must then be non-null as
		// well. This overrides the position FrameLayout just gave it.
		if(viewOne != null){
			viewOne.layout(touchRectOne.left, touchRectOne.top, touchRectOne.right, touchRectOne.bottom);
		}
		
		if(viewTwo != null){
			viewTwo.layout(touchRectTwo.left, touchRectTwo.top, touchRectTwo.right, touchRectTwo.bottom);
		}
		
		if(viewThree != null){
			viewThree.layout(touchRectThree.left, touchRectThree.top, touchRectThree.right, touchRectThree.bottom);
		}
	}
	
	
	
}
