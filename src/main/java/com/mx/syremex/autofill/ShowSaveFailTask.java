/*
 * Runs on the UI thread after the save dialog is cancelled: records statistic 25 with value 3 and
 * shows a toast in the listener's activity context.
 */
package com.mx.syremex.autofill;

import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.widget.ToastUtil;

final class ShowSaveFailTask implements Runnable {
    final CancelClickListener listener;

    ShowSaveFailTask(CancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        StatisticsManager.getInstance().collectUiButton(25, 3);
        ToastUtil.showToast(this.listener.context, 2131559500).show();
    }
}
