/*
 * Callback that reports a tap on the given view.
 */
package com.mx.syremex.navigation;

import android.view.View;

public abstract interface ViewTapListener {
	public abstract void onViewTap(View view);
}
