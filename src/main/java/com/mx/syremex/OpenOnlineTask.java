/*
 * Delayed runnable that asks the task executor to report the open-online statistic, passing along
 * the activity's notify handler.
 */
package com.mx.syremex;

import com.mx.braretro.TaskExecutor;

final class OpenOnlineTask implements Runnable {
    final MxBrowserActivity activity;
    
    OpenOnlineTask(MxBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        String info = "STAT_OPEN_ONLINE delayed ThreadInfo=" + Thread.currentThread()
            + ";after channelId=" + BrowserConfig.channelId;
        TaskExecutor.getInstance().reportOpenOnline(activity.getNotifyHandler());
    }
}
