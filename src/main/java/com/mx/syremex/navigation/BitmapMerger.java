package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * the class used to compose multi small bitmaps to one via given specific
 * position to each of the small ones, and create the final composed bitmap also
 * specify dimensions.
 * 
 */
public final class BitmapMerger {

	/**
	 * @param underputs
	 *            the bitmap array which will be rendered onto
	 *            <code>underput</code>, and each of them strictly match with
	 *            specific rectangle in <code>rects</code>.
	 * @param underput
	 *            the main bitmap that will be rendered
	 * @param width
	 *            final width of composed bitmap
	 * @param height
	 *            final height of composed bitmap
	 * @param rects
	 *            the position array for each of <code>underputs<code>
	 * @return final composed bitmap, or return <code>underput</code> if error occurs.
	 */
	public static Bitmap mergeBitmaps(final Bitmap[] underputs,
			final Bitmap underput, final int width, final int height,
			final Rect[] rects) {
		// If memory runs out, the caller gets underput back unchanged.
		try {
			Bitmap output;
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);

			final Rect ubmp = new Rect(0, 0, width, height);
			// The base is stretched over the whole output; a null source rect draws the full
			// bitmap.
			canvas.drawBitmap(underput, null, ubmp, null);

			for (int i = 0; i < underputs.length; i++) {
				// Null bitmaps are skipped. rects must have at least as many entries as underputs.
				if (underputs[i] != null) {
					canvas.drawBitmap(underputs[i], null, rects[i], null);
				}
			}
			return output;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return underput;
	}

	/**
	 * 
	 * @param rects
	 *            the two dimension rectangle array that to be flatten to one
	 *            dimension array.
	 * @return the one dimension flatten array, of which length is capacity of
	 *         current quickdial page.
	 */
	public static Rect[] flattenRects(final Rect[][] rects) {
		// The result is always page-capacity long. Slots without a rect stay null, and more rects
		// than the capacity throw ArrayIndexOutOfBoundsException.
		Rect icons[] = new Rect[QuickDialConfig.getInstance().getPageCapacity()];
		int count = 0;
		for (int i = 0; i < rects.length; i++) {
			// Row-major: rects[0][0], rects[0][1], ..., then rects[1][0].
			for (int j = 0; j < rects[i].length; j++) {
				icons[count++] = rects[i][j];
			}
		}
		return icons;
	}
}
