/*
 * Long-press handler for DragGridView that starts dragging an item. When the pressed item allows
 * it, the handler records the position in the grid's package-visible fields and builds window
 * parameters for a floating image. It then snapshots the item into an ImageView, adds that view to
 * the window manager and hides the item. Last, it plays the grid's pickup animation on the hidden
 * item.
 */
package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;

final class DragLongClickListener implements AdapterView.OnItemLongClickListener {

	final DragGridView gridView;

	DragLongClickListener(DragGridView draggridview) {
		super();
		gridView = draggridview;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
										 int position, long id) {
		// Every item view must implement DragPredicate, or this cast throws ClassCastException.
		if (((DragPredicate) view).canDrag()) {
			gridView.dragPosition = position;
			gridView.pickedPosition = position;
			DragGridView.prepareDrag(gridView);
			int width = view.getWidth();
			int height = view.getHeight();
			int dx = view.getLeft() + view.getWidth() / 2;
			int dy = view.getTop() + view.getHeight() / 2;
			int location[] = new int[2];
			gridView.getLocationInWindow(location);
			// floating copy of the item, 1.2 times larger and centred on it
			gridView.dragParams = new android.view.WindowManager.LayoutParams();
			gridView.dragParams.gravity = 51;
			// intValue truncates toward zero: a width of 51 gives 61.2, so the float is 61 wide.
			gridView.dragParams.width = Float.valueOf(1.2F * width).intValue();
			gridView.dragParams.height = Float.valueOf(1.2F * height)
					.intValue();
			// Example: an item at left 100, top 40, size 100x80 has centre (150, 80). With the
			// grid at window position (10, 200), the float is 120x96, so x = 160 - 60 = 100 and y
			// = 280 - 48 = 232.
			gridView.dragParams.x = (dx + location[0])
					- gridView.dragParams.width / 2;
			gridView.dragParams.y = (dy + location[1])
					- gridView.dragParams.height / 2;
			gridView.dragParams.alpha = 0.8F;
			gridView.dragParams.flags = 408;
			gridView.dragParams.format = -3;
			gridView.dragParams.windowAnimations = 0;
			// The old cache is dropped first so the snapshot shows the item as it looks now, and
			// it is taken before the item is made invisible.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
			// INVISIBLE keeps the item's slot in the layout while the floating copy stands in for
			// it.
			view.setVisibility(View.INVISIBLE);
			ImageView imageview = new ImageView(gridView.getContext());
			imageview.setImageBitmap(bitmap);
			gridView.dragView = imageview;
			gridView.windowManager.addView(gridView.dragView, gridView.dragParams);
			DragGridView.notifyDragStarted(gridView);
			Animation animation = DragGridView.createPickupAnimation(gridView);
			animation.setAnimationListener(new DragAnimationListener(this));
			view.startAnimation(animation);
		}
		// The long press is reported as consumed even when the item cannot be dragged.
		return true;
	}

}
