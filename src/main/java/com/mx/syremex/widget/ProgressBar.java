/*
 * Download progress view that draws a green bar over a translucent grey background. setProgress
 * takes a percentage and triggers a redraw. The bar is drawn after the children, and a progress of
 * zero or less draws no bar.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条
 */
public class ProgressBar extends View{


	private float progress = 0;
	private Paint paint = null;
	
	public ProgressBar(Context context,AttributeSet attrs){
		
		super(context,attrs);
		setBackgroundColor(Color.argb(0x50, 0x88, 0x88, 0x88));
		
		paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true);
	}
	
	/**
	 * 设置当前进度
	 */
	public final void setProgress(int newProgress){
		progress = newProgress;
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if(progress > 0){
			// 进度条进度
			float p = progress / 100f;
			Rect r = new Rect();
			getDrawingRect(r);
			
			// The bar is inset 2 px at top and bottom, and its width is the percentage of the
			// drawing rect's right edge. For example, with right 300 and progress 40, the bar
			// spans 0 to 120.
			r.set(r.left, r.top + 2, r.left + (int) (r.right * p),r.bottom - 2);
			canvas.drawRect(r, paint);
		}
	}
}
