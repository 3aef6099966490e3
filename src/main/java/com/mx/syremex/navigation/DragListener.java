/*
 * Callbacks for one item's drag gesture: press, selection, each move from start to end
 * coordinates, a drop whose boolean the implementer decides, and a reset.
 */
package com.mx.syremex.navigation;

import android.view.View;

public abstract interface DragListener {

	public abstract void onItemPressed(CheckedChangeListener listener, View view);

	public abstract void onItemSelected(CheckedChangeListener listener, View view, Object data);

	public abstract void onItemMoved(CheckedChangeListener listener, View view,
									 int startX, int startY, int endX, int endY, Object data);

	public abstract boolean onItemDropped(CheckedChangeListener listener, View view);

	public abstract void onDragReset();
}
