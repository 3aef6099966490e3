/*
 * Maps floating button callbacks onto the browser. Expanding stops loading the current page,
 * collapsing reloads it and hiding hides the toolbars. A long press switches between complete and
 * auto fullscreen and shows a toast.
 */
package com.mx.syremex;

import android.widget.Toast;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.widget.FloatButtonCallback;

final class ViewControlListener implements FloatButtonCallback {
    final MxBrowserActivity activity;

    ViewControlListener(MxBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * The current view is cast to BrowserPage, so a view that does not implement it makes the cast
     * throw.
     */
    @Override
    public final void onExpand() {
        ((BrowserPage) activity.getViewManager().getCurrentView()).stopLoading();
    }

    @Override
    public final void onCollapse() {
        ((BrowserPage) activity.getViewManager().getCurrentView()).reload();
    }

    @Override
    public final void onLongPress() {
        // The return is needed: without it, the second branch would see autoMode just set and
        // switch straight back to complete mode.
        if (BrowserPreferences.getInstance().completeMode) {
            activity.getMainFrame().enterAutoFullscreen();
            BrowserPreferences.getInstance().autoMode = true;
            BrowserPreferences.getInstance().completeMode = false;
            Toast.makeText(activity, "enter auto fullscreen mode", Toast.LENGTH_LONG).show();
            return;
        }
        // With neither fullscreen mode set, a long press does nothing.
        if (BrowserPreferences.getInstance().autoMode) {
            activity.getMainFrame().enterCompleteFullscreen();
            BrowserPreferences.getInstance().autoMode = false;
            BrowserPreferences.getInstance().completeMode = true;
            Toast.makeText(activity, "enter complete fullscreen mode", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onHide() {
        // Passes true here, whereas a content tap in ContentTouchInterceptor passes false.
        activity.getMainFrame().hideToolbars(true);
    }
}
