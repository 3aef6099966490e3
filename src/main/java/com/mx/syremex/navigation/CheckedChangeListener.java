/*
 * Callback interface that reports a view together with its new checked state.
 */
package com.mx.syremex.navigation;

import android.view.View;

public abstract interface CheckedChangeListener {

	public abstract void onCheckedChanged(View view, boolean checked);
}
