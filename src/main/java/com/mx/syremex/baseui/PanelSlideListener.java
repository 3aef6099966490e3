package com.mx.syremex.baseui;

/**
 * Callback for a panel row the user chose, passing the row's view id or command id.
 */
public interface PanelSlideListener {

	void onPanelChanged(int id);
}
