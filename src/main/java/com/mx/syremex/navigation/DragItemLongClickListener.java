/*
 * Starts a drag on a long press. It snapshots the pressed cell as a bitmap, hands the bitmap and
 * the cell's window position to the grid, and opens the grid's popup above the cell or, when there
 * is no room, as a drop-down below it.
 */
package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

final class DragItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DragGridViewTablet10 gridView;

    DragItemLongClickListener(DragGridViewTablet10 gridView) {
        this.gridView = gridView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's last item never starts a drag, but the press is still consumed because
        // true is returned.
        if (position != parent.getAdapter().getCount() - 1) {
            DragGridViewTablet10.clearState(this.gridView);
            if (this.gridView.draggable != null) {
                Object dragListener = this.gridView.draggable;
            }

            this.gridView.pressedPosition = position;
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // The drawing cache is copied into a new bitmap before it is destroyed, so the drag
            // image survives the cache.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.destroyDrawingCache();
            DragGridViewTablet10.beginDrag(this.gridView, bitmap, location[0], location[1]);
            int textHeight = (int) this.gridView.getResources().getDimension(2131362409);
            int navHeight = (int) this.gridView.getResources().getDimension(2131362056);
            // For example, a cell at y=500 with textHeight 40 and navHeight 60 gives 400, so the
            // popup opens at (x, 400). A result of 0 or less falls back to showAsDropDown below
            // the cell.
            int toBeSetY = location[1] - textHeight - navHeight;
            if (toBeSetY > 0) {
                Object popupListener = this.gridView.selectable;
                this.gridView.popupWindow.showAtLocation(this.gridView, Gravity.TOP | Gravity.LEFT, location[0], toBeSetY);
            } else {
                Object popupListener = this.gridView.selectable;
                this.gridView.popupWindow.showAsDropDown(view);
            }
        }

        return true;
    }
}
