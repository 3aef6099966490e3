/*
 * Passes every touch event to a GestureDetector for the listener, and separately turns each stroke
 * into a sequence of directions. DOWN resets all state and saves a copy of the event as the last
 * point. Each MOVE that goes more than 40 px on either axis from the last point is classified as
 * one step; its squared length is added to either the near-axis total or the oblique total, and it
 * becomes the new last point. On UP, if the near-axis total is larger, the directions are joined
 * like "R-D" and passed to onSwipe, and then everything is reset.
 */
package com.mx.braretro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GestureHelper {
	private int verticalDistance = 0;

	private int horizontalDistance = 0;

	private boolean tracking = false;

	/**
	 * Minimum movement in pixels, on either axis, before a MOVE counts as a step.
	 */
	private static int swipeThreshold = 40;

	/**
	 * Holds a copy made with MotionEvent.obtain, because the framework reuses the event it passes
	 * in. Each copy is recycled when it is replaced.
	 */
	private MotionEvent lastEvent;

	private SwipeGestureListener listener = null;

	private List<Integer> directions = new ArrayList();
	GestureDetector detector = null;

	public GestureHelper(Context context,
			SwipeGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context,
				listener);
	}

	public final void onTouchEvent(MotionEvent event) {
		this.detector.onTouchEvent(event);
		boolean straight = false;
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.directions.clear();
			if (this.lastEvent != null)
				this.lastEvent.recycle();
			this.lastEvent = MotionEvent.obtain(event);
			this.tracking = true;
			this.verticalDistance = 0;
			this.horizontalDistance = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A MOVE that arrives without a preceding DOWN is ignored, since lastEvent would be
			// null.
			if (this.tracking) {
				float absDx = Math.abs(x - this.lastEvent.getX());
				float absDy = Math.abs(y - this.lastEvent.getY());
				if ((absDx > swipeThreshold) || (absDy > swipeThreshold)) {
					float dx = x - this.lastEvent.getX();
					float dy = y - this.lastEvent.getY();
					// 0 right, 1 left, 2 down, 3 up, -1 none
					int direction;
					// Worked example: dx = 50, dy = -12. Horizontal motion dominates and dx is
					// positive, so the direction is 0 (right). atan(12/50) is about 13.5 degrees,
					// which is under 15, so the step counts as straight.
					if (Math.abs(dx) > Math.abs(dy)) {
						if ((dx > 0.0F) && (dx > 10.0F))
							direction = 0;
						else if ((dx < 0.0F) && (Math.abs(dx) > 10.0F))
							direction = 1;
						else
							direction = -1;
					} else if (Math.abs(dy) > Math.abs(dx)) {
						if ((dy > 0.0F) && (dy > 10.0F))
							direction = 2;
						else if ((dy < 0.0F) && (Math.abs(dy) > 10.0F))
							direction = 3;
						else
							direction = -1;
					} else {
						direction = -1;
					}
					// When |dx| equals |dy| the direction is -1. It is still recorded, but it
					// produces no letter.
					switch (direction) {
					case 0:
					case 1:
						if (Math.toDegrees(Math.atan(absDy / absDx)) < 15.0)
							straight = true;
						break;
					case 2:
					case 3:
						if (Math.toDegrees(Math.atan(absDx / absDy)) < 15.0)
							straight = true;
						break;
					default:
						break;
					}
					// Squared length, not the distance itself. With 50 and 12 this is 2500 + 144 =
					// 2644.
					int distance = (int) (absDx * absDx + absDy * absDy);
					// Consecutive identical directions are stored once, so the steps R, R, D yield
					// "R-D".
					if (this.directions.isEmpty()) {
						this.directions.add(Integer.valueOf(direction));
					} else if (direction != this.directions
							.get(this.directions.size() - 1).intValue()) {
						this.directions.add(Integer.valueOf(direction));
					}
					// strokes close to an axis and oblique strokes are summed apart
					if (straight)
						this.horizontalDistance += distance;
					else
						this.verticalDistance += distance;
					this.lastEvent.recycle();
					this.lastEvent = MotionEvent.obtain(event);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tie between the two totals reports nothing.
			if ((this.listener != null)
					&& (this.verticalDistance < this.horizontalDistance)) {
				StringBuffer swipe = new StringBuffer();
				Iterator iterator = this.directions.iterator();
				while (iterator.hasNext())
					switch (((Integer) iterator.next()).intValue()) {
					case 0:
						appendDirection(swipe, 'R');
						break;
					case 1:
						appendDirection(swipe, 'L');
						break;
					case 2:
						appendDirection(swipe, 'D');
						break;
					case 3:
						appendDirection(swipe, 'U');
						break;
					default:
						break;
					}
				this.listener.onSwipe(swipe.toString());
			}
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
	 * Puts '-' between letters: the first call gives "R", the next gives "R-D".
	 */
	private static void appendDirection(StringBuffer buffer,
			char letter) {
		if (buffer.length() > 0)
			buffer.append('-');
		buffer.append(letter);
	}
}
