package com.mx.syremex.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 
 * @Description Scroller to control the duration of the scrolling animation
 * 
 */
public final class DurationScroller extends Scroller{

	/** 
	 * 滚动时长比例因子
	 */
	private double scaleFactor;
	/** The base time it takes for the scroll to complete */
	private int duration;
	
	/**
	 * 
	 * @param context 跨视图上下文
	 * @param interpolator 变形引导
	 */
	public DurationScroller(Context context, Interpolator interpolator) {
		
		super(context, interpolator);
		scaleFactor = 1;
		// The base duration is taken from getDuration() at construction. setDuration replaces it.
		duration = getDuration();
	}

	/**
	 * 设置比例因子
	 * @param factor 比例因子
	 */
	public final void setScaleFactor(double factor) {
		
		scaleFactor = factor;
	}

	/**
	 * Changes the actualt duration time of the scrolling animation
	 * @param actualDuration 动画持续时间
	 */
	public final void setDuration(int actualDuration) {
		
		this.duration = actualDuration;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy,
			int durationInt) {
		
		// The caller's duration is ignored. The stored duration times the scale factor is used
		// instead, so 600 at factor 1.5 gives 900ms.
		super.startScroll(startX, startY, dx, dy,
				(int) (duration * scaleFactor));
	}
}
