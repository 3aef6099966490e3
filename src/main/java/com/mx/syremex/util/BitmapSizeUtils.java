/*
 * Picks a decode sample size for a bitmap of the given width and height under an optional pixel
 * budget and minimum side, then rounds it up.
 */
package com.mx.syremex.util;

public final class BitmapSizeUtils {
	/**
	 * <br> 功能简述:根据目标长宽计算压缩比例 
	 */
	public static int computeInSampleSize(int width, int height, int minRequestSize, int maxRequestPixesl) {
		int initialSize = 1;
		// A limit set to -1 is off; with both off the size stays 1.
		if(maxRequestPixesl != -1 || minRequestSize != -1) {
			if(maxRequestPixesl != -1) {
				// Example: 4000x3000 with a budget of 1,000,000 pixels gives ceil(sqrt(12)) = 4.
				initialSize = (int)Math.ceil(Math.sqrt((double)(width * height) / maxRequestPixesl));
			}

			if(minRequestSize != -1) {
				initialSize = Math.max(Math.min(width / minRequestSize, height / minRequestSize), initialSize);
			}
		}

		int roundedSize;
		if(initialSize <= 8) {
			if(initialSize <= 0 || initialSize > 1073741824) {
				throw new IllegalArgumentException();
			}

			// Bit smearing rounds up to the next power of two: 3 becomes 4, 5 becomes 8, and 8
			// stays 8.
			roundedSize = initialSize - 1;
			roundedSize |= roundedSize >> 16;
			roundedSize |= roundedSize >> 8;
			roundedSize |= roundedSize >> 4;
			roundedSize |= roundedSize >> 2;
			roundedSize = (roundedSize | roundedSize >> 1) + 1;
		} else {
			// Sizes above 8 round up to a multiple of 8, so 9 and 16 both give 16, and 17 gives
			// 24.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
}
