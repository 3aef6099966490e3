package com.mx.syremex.widget;

/**
 * Screen change listener
 */
public interface OnPageChangeListener {

	/**
	 * This method will be invoked when a new page becomes selected.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	void onPageSelected(int position);
}
