/*
 * Builds a folder's icon from its children's thumbnails. It splits the item view's size into a
 * rows by columns grid of cell rectangles, loads a bitmap for each child and merges them over the
 * folder background, then stores the bytes on the item and in QuickDialDb. The finished icon
 * reaches the view through ThumbnailDoneTask posted to the main thread, so the view's icon is set
 * only there.
 */
package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

final class RenderThumbnailTask implements Runnable {
    final MxQuickItemView view;
    final List items;
    final QuickDialItemData item;

    RenderThumbnailTask(final MxQuickItemView view, final List items, final QuickDialItemData quickDialItemData) {
        super();
        this.view = view;
        this.items = items;
        this.item = quickDialItemData;
    }

    @Override
    public final void run() {
        final MxQuickItemView view = this.view;
        // Needs itemWidth and itemHeight already measured; zero sizes give empty or negative
        // cells.
        final int width = this.view.itemWidth;
        final int height = this.view.itemHeight;
        final QuickDialConfig config = QuickDialConfig.getInstance();
        final int gap = config.getGap();
        final int padding = config.getPadding();
        final int rightPadding = config.getPadding();
        int top = config.getPadding();
        final int bottomPadding = config.getPadding();
        final int rows = config.getRowSpan();
        final int columns = config.getColumnSpan();
        // The left and right padding plus one gap are removed before dividing, and integer
        // division drops the remainder. Example: width 200, padding 10 on each side, gap 4 and 2
        // columns give (200 - 24) / 2 = 88, so cells span 10 to 98 and 102 to 190.
        final int cellWidth = (width - (rightPadding + (gap + padding))) / columns;
        final int cellHeight = (height - (gap + top + bottomPadding)) / rows;
        // Lay out the folder's cells as a rows x columns grid
        final Rect[][] rects = new Rect[rows][columns];
        for (int i = 0; i < rects.length; ++i) {
            final Rect[] row = rects[i];
            final int bottom = top + cellHeight;
            int left = padding;
            for (int j = 0; j < row.length; ++j) {
                final int right = left + cellWidth;
                rects[i][j] = new Rect(left, top, right, bottom);
                // Each next cell starts one gap to the right, and each next row one gap below the
                // previous row's bottom.
                left = right + gap;
            }
            top = bottom + gap;
        }
        view.cellRects = rects;
        final Rect[] flatRectArray = BitmapMerger.flattenRects(this.view.cellRects);
        // Slots with no loaded child stay null.
        final Bitmap[] thumbnails = new Bitmap[4];
        for (int k = 0; k < this.items.size() && k < QuickDialConfig.getInstance().maxItems; ++k) {
            thumbnails[k] = this.view.dataStore.loadBitmap(String.valueOf(((QuickDialItemData) this.items.get(k)).rowId));
        }
        // Merges the thumbnails into the flattened cell rectangles over the folder background
        // scaled to the item size, then encodes the result as bytes.
        final byte[] icon = AppUtils.bitmapToBytes(BitmapMerger.mergeBitmaps(thumbnails, AppUtils.drawableToBitmap(this.view.getResources().getDrawable(R.drawable.bg_qd_folder_view), this.view.itemWidth, this.view.itemHeight), this.view.itemWidth, this.view.itemHeight, flatRectArray));
        this.item.icon = icon;
        QuickDialDb.updateIcon(this.item.rowId, icon);
        BackgroundExecutor.getInstance();
        BackgroundExecutor.postToMain(new ThumbnailDoneTask(this));
    }
}
