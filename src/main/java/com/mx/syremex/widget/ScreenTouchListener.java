package com.mx.syremex.widget;

/**
 * Slide screen touch listener
 */
public interface ScreenTouchListener {
}
