/*
 * Gesture listener for the browser. Scrolling is never consumed, and a long press opens the
 * context menu of the active page's view. A recognised swipe string runs the command of the first
 * registered gesture whose value matches it, ignoring case.
 */
package com.mx.syremex;

import android.view.MotionEvent;
import android.view.View;

import com.mx.braretro.SwipeGestureListener;
import com.mx.syremex.preferences.BrowserPreferences;

final class GestureHandler extends SwipeGestureListener {
    final MxBrowserActivity activity;

    GestureHandler(MxBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {        
        // The active view is cast to BrowserPage; a view that is missing or has no parent gets no
        // context menu.
        View contentView = ((BrowserPage) activity.getViewManager().getActiveView()).getView();
        if (contentView == null || contentView.getParent() == null) {
            return;
        }
        contentView.showContextMenu();
    }
    
    @Override
    public void onSwipe(String gesture) {
        // The gesture setting "none" turns stroke gestures off.
        if ("none".equals(BrowserPreferences.getInstance().getString(
                activity.getString(R.string.pref_key_gesture_setting), "simple"))) {
            return;
        }
        String s = "currnet gesture:" + gesture;
        // Only the first match runs; later entries with the same value are skipped.
        for (GestureEntry entry : GestureRegistry.getGestures()) {                
            if (gesture.equalsIgnoreCase(entry.value)) {                    
                activity.handleCommand(entry.type, null);
                break;
            }
        }
    }
}
