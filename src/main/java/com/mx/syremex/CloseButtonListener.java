/*
 * Click handler for the ad close button. It hides the ad area, stores the close time in
 * milliseconds for the activity, then reports a close event and the accumulated stats.
 */
package com.mx.syremex;

import android.view.View;

import com.mx.syremex.widget.AdEventType;

final class CloseButtonListener implements View.OnClickListener {
    final MxBrowserActivity activity;
    
    CloseButtonListener(MxBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.getMainFrame().setAdVisible(false);
        long currentTime = System.currentTimeMillis();
        String s = "click close btn at time " + currentTime;
        com.mx.syremex.widget.AdManager.getInstance();
        // The stored close time is the same timestamp that was taken just above.
        com.mx.syremex.widget.AdManager.setCloseTime(activity, currentTime);
        com.mx.syremex.widget.AdManager.getInstance().reportEvent(
            AdEventType.TYPE_CLOSE, 0, "", "");
        com.mx.syremex.widget.AdManager.getInstance().reportStats();
    }    
}
