/*
 * Callback that takes a parent view, a CheckedChangeListener and an untyped object for an action
 * on an item.
 */
package com.mx.syremex.navigation;

import android.view.View;

public interface OnItemActionListener {
	public void onItemAction(View parent, CheckedChangeListener view, Object obj);
}
