/*
 * Callback that reports a click on the given view.
 */
package com.mx.syremex.navigation;

import android.view.View;

public abstract interface ViewClickListener2 {
	public abstract void onViewClick(View view);
}
