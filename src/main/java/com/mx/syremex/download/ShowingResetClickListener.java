/*
 * Dialog button handler that sets mShowing back to true on the dialog's direct superclass by
 * reflection, then dismisses. A dialog kept open by clearing that flag can then close. Reflection
 * errors are printed, and the dismissal still runs.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;

import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

final class ShowingResetClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    ShowingResetClickListener(DownloadActivity viewManager) {
        activity = viewManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            ReflectionUtil.setField(dialogInterface.getClass().getSuperclass(), dialogInterface, "mShowing", Boolean.valueOf(true));
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
