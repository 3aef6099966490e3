package com.mx.syremex.widget;

/**
 * Button callback,include click and hide,hold
 */
public interface FloatButtonCallback {

	/**
	 * click button,expand search mode
	 */
	void onExpand();

	/**
	 * collapse button
	 */
	void onCollapse();

	/**
	 * long press
	 */
	void onLongPress();

	/**
	 * hide the button
	 */
	void onHide();

}
