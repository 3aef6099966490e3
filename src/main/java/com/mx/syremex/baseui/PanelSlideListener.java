package com.mx.syremex.baseui;

/**
 * Callback for a sliding panel whose visibility changed, passing the new visibility value.
 */
public interface PanelSlideListener {

	void onPanelChanged(int visibility);
}
