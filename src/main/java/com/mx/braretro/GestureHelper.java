package com.mx.braretro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks a drag from down to up and collects direction changes. On up it reports them as a string
 * such as "R-D".
 */
public final class GestureHelper {
	private int verticalDistance = 0;

	private int horizontalDistance = 0;

	private boolean tracking = false;

	/**
	 * A move counts only after the finger travels more than 40 px on either axis from the last
	 * recorded point. lastEvent advances only then.
	 */
	private static int swipeThreshold = 40;

	private MotionEvent lastEvent;

	private SwipeGestureListener listener = null;

	private List<Integer> directions = new ArrayList();
	GestureDetector detector = null;

	public GestureHelper(Context paramContext,
			SwipeGestureListener paramSwipeGestureListener) {
		this.listener = paramSwipeGestureListener;
		this.detector = new GestureDetector(paramContext,
				paramSwipeGestureListener);
	}

	public final void onTouchEvent(MotionEvent paramMotionEvent) {
		this.detector.onTouchEvent(paramMotionEvent);
		boolean straight = false;
		float f1 = paramMotionEvent.getX();
		float f2 = paramMotionEvent.getY();
		// Action 0 is down, 2 is move and 1 is up.
		if (paramMotionEvent.getAction() == 0) {
			this.directions.clear();
			if (this.lastEvent != null)
				this.lastEvent.recycle();
			this.lastEvent = MotionEvent.obtain(paramMotionEvent);
			this.tracking = true;
			this.verticalDistance = 0;
			this.horizontalDistance = 0;
		} else if (paramMotionEvent.getAction() == 2) {
			if (this.tracking) {
				float f3 = Math.abs(f1 - this.lastEvent.getX());
				float f4 = Math.abs(f2 - this.lastEvent.getY());
				if ((f3 > swipeThreshold) || (f4 > swipeThreshold)) {
					float f5 = f1 - this.lastEvent.getX();
					float f6 = f2 - this.lastEvent.getY();
					// 0 right, 1 left, 2 down, 3 up, -1 none
					int direction;
					// Past the 40 px check, the dominant axis already exceeds 10 px, so -1 arises
					// only when both axes moved equally.
					if (Math.abs(f5) > Math.abs(f6)) {
						if ((f5 > 0.0F) && (f5 > 10.0F))
							direction = 0;
						else if ((f5 < 0.0F) && (Math.abs(f5) > 10.0F))
							direction = 1;
						else
							direction = -1;
					} else if (Math.abs(f6) > Math.abs(f5)) {
						if ((f6 > 0.0F) && (f6 > 10.0F))
							direction = 2;
						else if ((f6 < 0.0F) && (Math.abs(f6) > 10.0F))
							direction = 3;
						else
							direction = -1;
					} else {
						direction = -1;
					}
					switch (direction) {
					case 0:
					case 1:
						// A stroke is straight within 15 degrees of its axis. For dx 50, dy 10,
						// atan(0.2) is 11.3 degrees (straight); dy 20 gives 21.8 degrees (not
						// straight).
						if (Math.toDegrees(Math.atan(f4 / f3)) < 15.0)
							straight = true;
						break;
					case 2:
					case 3:
						if (Math.toDegrees(Math.atan(f3 / f4)) < 15.0)
							straight = true;
						break;
					default:
						break;
					}
					// Squared length, not the distance itself: 50 and 10 give 2600.
					int distance = (int) (f3 * f3 + f4 * f4);
					// Consecutive repeats collapse, so R, R, D becomes "R-D". -1 is stored too, so
					// R, -1, R gives "R-R".
					if (this.directions.isEmpty()) {
						this.directions.add(Integer.valueOf(direction));
					} else if (direction != ((Integer) this.directions
							.get(this.directions.size() - 1)).intValue()) {
						this.directions.add(Integer.valueOf(direction));
					}
					// strokes close to an axis and oblique strokes are summed apart
					if (straight)
						this.horizontalDistance += distance;
					else
						this.verticalDistance += distance;
					this.lastEvent.recycle();
					this.lastEvent = MotionEvent.obtain(paramMotionEvent);
				}
			}
		} else if (paramMotionEvent.getAction() == 1) {
			// Reports only when straight strokes outweigh oblique ones. A tap with no counted move
			// gives 0 < 0, so there is no callback.
			if ((this.listener != null)
					&& (this.verticalDistance < this.horizontalDistance)) {
				StringBuffer localStringBuffer = new StringBuffer();
				Iterator localIterator = this.directions.iterator();
				while (localIterator.hasNext())
					switch (((Integer) localIterator.next()).intValue()) {
					case 0:
						appendDirection(localStringBuffer, 'R');
						break;
					case 1:
						appendDirection(localStringBuffer, 'L');
						break;
					case 2:
						appendDirection(localStringBuffer, 'D');
						break;
					case 3:
						appendDirection(localStringBuffer, 'U');
						break;
					default:
						break;
					}
				this.listener.onSwipe(localStringBuffer.toString());
			}
			// State is reset after every up, whether or not a swipe was reported.
			this.directions.clear();
			if (this.lastEvent != null) {
				this.lastEvent.recycle();
				this.lastEvent = null;
			}
			this.tracking = false;
			this.verticalDistance = 0;
			this.horizontalDistance = 0;
		}
	}

	/**
	 * Joins with '-', so R then D gives "R-D".
	 */
	private static void appendDirection(StringBuffer paramStringBuffer,
			char paramChar) {
		if (paramStringBuffer.length() > 0)
			paramStringBuffer.append('-');
		paramStringBuffer.append(paramChar);
	}
}
