package com.mx.syremex.preferences;

/**
 * 屏幕展示方向
 */
public enum ScreenOrientation {
	
	/**
	 * 自动方向
	 */
	Auto,
	
	/**
	 * 固定为横屏.
	 */
	Landscape,
	
	/**
	 * 固定为竖屏.
	 */
	Portrait;
}
