/*
 * Base class for the weather animation views. Each subclass loads its bitmaps in initBitmaps and
 * draws one frame per invalidate, while this class drives the frame loop through a handler. A
 * message with what 0 arrives every frameDelay milliseconds, and handleTick redraws and schedules
 * the next one. Window visibility and focus changes start or pause that loop.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public abstract class MxWeatherAnim extends View {
	protected float width;
	protected float height;
	private final int baseState = 0;
	/**
	 * 15 ms between ticks, roughly 66 frames per second.
	 */
	protected long frameDelay = 15L;
	protected boolean active = true;
	protected boolean paused = false;
	Handler handler = new AnimHandler(this);

	public MxWeatherAnim(Context context) {
		super(context);
	}

	protected abstract void initBitmaps();

	/**
	 * Reads the size from the layout params, so setLayoutParams must be called before initBitmaps.
	 */
	protected void updateSize() {
		ViewGroup.LayoutParams params = getLayoutParams();
		this.height = params.height;
		this.width = params.width;
	}

	/**
	 * Schedules the next tick before redrawing; once paused or inactive, no further message is
	 * sent and the loop ends after this frame.
	 */
	protected final void handleTick(Message msg) {
		if (msg.what == 0) {
			boolean shouldRun = (!this.paused) && this.active;

			if (shouldRun)
				this.handler.sendEmptyMessageDelayed(0, this.frameDelay);
			invalidate();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			setAnimating(true);
		} else {
			setAnimating(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			setAnimating(true);
		} else {
			setAnimating(false);
		}
	}

	private void setAnimating(boolean animating) {
		if (animating) {
			// Clearing pending ticks first keeps a repeated resume from starting a second loop
			// that would double the frame rate.
			this.handler.removeMessages(0);
			this.paused = false;
			this.handler.sendEmptyMessageDelayed(0, this.frameDelay);
		} else {
			this.handler.removeMessages(0);
			this.paused = true;
		}
	}
}
