/*
 * Runs on the UI thread after the save dialog is confirmed: records statistic 25 with value 2 and
 * shows a toast in the listener's activity context.
 */
package com.mx.syremex.autofill;

import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.widget.ToastUtil;

final class ShowSaveSuccessTask implements Runnable {
    final ConfirmClickListener listener;

    ShowSaveSuccessTask(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        StatisticsManager.getInstance().collectUiButton(25, 2);
        ToastUtil.showToast(this.listener.context, 2131559499).show();
    }
}
