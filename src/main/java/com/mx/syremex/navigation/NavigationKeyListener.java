/*
 * Callbacks for a navigation panel: key handling and key consumption, showing, hiding and
 * resetting the panel, and a notice when a drag ends.
 */
package com.mx.syremex.navigation;

import android.view.KeyEvent;

public  interface NavigationKeyListener {
	
	public boolean onKeyDown(int keyCode, KeyEvent event);
	
	public void showPanel();
	
	public void hidePanel();
	
	public void resetPanel();
	
	public boolean consumeKey(int keyCode);
	
	public void onDragEnd();

	
}
