package com.mx.syremex.widget;

/**
 * handler click Screen action
 */
public interface ScreenListener {
}
