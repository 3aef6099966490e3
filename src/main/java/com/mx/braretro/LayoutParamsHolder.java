/*
 * Shares two FrameLayout.LayoutParams: one fills the parent and one is sized to content. Every
 * user gets the same instance, so a field changed by one user is seen by all.
 */
package com.mx.braretro;

import android.widget.FrameLayout;

public final class LayoutParamsHolder {
	public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	public static final FrameLayout.LayoutParams WRAP_CONTENT_PARAMS = new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
}
