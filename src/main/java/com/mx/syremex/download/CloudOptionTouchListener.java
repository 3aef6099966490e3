/*
 * Handles touches on the cloud option. On ACTION_DOWN, a signed-in account resets the new-file
 * count to zero, clears the new-icon flag, removes the cloud mark, opens the cloud tab and records
 * a UI statistic. An anonymous account gets a confirm dialog instead.
 */
package com.mx.syremex.download;

import android.view.MotionEvent;
import android.view.View;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.StatisticsManager;

final class CloudOptionTouchListener implements View.OnTouchListener {

    final DownloadActivity activity;

    CloudOptionTouchListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        int action = motionEvent.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            if (!AccountManager.getInstance().isAnonymous()) {
                CloudTransferHelper.addNewCloudFileNum(activity.getApplication(), 0);
                activity.getApplication();
                BrowserPreferences.getInstance().putBoolean("cloud_show_new_icon", false);
                activity.removeCloudMark();
                activity.showCloudTab();
                StatisticsManager.getInstance().collectUiButton(22, 2);
            } else {
                // Returning true consumes the touch for anonymous users; every other path returns
                // false and leaves the event to the view's own handling.
                consumed = true;
                CloudTransferHelper.showConfirmDialog(activity, 2131559280, 2131559281);
            }
        }
        return consumed;
    }
}
