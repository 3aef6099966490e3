/*
 * Intercepts touches on the browser content. In complete fullscreen, with the menu closed and the
 * toolbars showing, a tap between the top and bottom content views hides the toolbars and consumes
 * the event. Any other touch may go to the gesture helper and is never consumed.
 */
package com.mx.syremex;

import android.view.MotionEvent;

import com.mx.syremex.preferences.BrowserPreferences;

final class ContentTouchInterceptor implements com.mx.braretro.TouchInterceptor {
    final MxBrowserActivity activity;

    ContentTouchInterceptor(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInterceptTouch(MotionEvent event) {
        if (BrowserPreferences.getInstance().completeMode &&
                !activity.mMenu.isShowing() &&
                activity.getMainFrame().isToolbarsShown()) {
            // Only the vertical coordinate is tested. The bounds are exclusive, so a touch exactly
            // on either edge falls through to the gesture path.
            int y = (int) event.getY();
            // A tap inside the content area hides the toolbars in complete fullscreen mode
            if (y > activity.getTopContentView().getBottom() &&
                    y < activity.getBottomContentView().getTop()) {
                activity.getMainFrame().hideToolbars(false);
                return true;
            }
        }
        // Forwarding needs both the activity's initial flag and touch forwarding left enabled.
        if (activity.initialFlag &&
                !BrowserPreferences.touchForwardDisabled) {
            activity.gestureHelper.onTouchEvent(event);
        }
        return false;
    }
}
