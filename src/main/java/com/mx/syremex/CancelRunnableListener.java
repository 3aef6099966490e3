/*
 * Runs an optional runnable when the dialog is cancelled, and does nothing when it is null.
 * Cancelling already closes the dialog, so no dismiss call is made.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class CancelRunnableListener implements DialogInterface.OnCancelListener {
    CancelRunnableListener(BrowserDialogs instance, Runnable cacnelRunner) {
        mInstance = instance;
        mCancelRunner = cacnelRunner;
    }

    private final BrowserDialogs mInstance;
    private final Runnable mCancelRunner;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelRunner != null) {
            mCancelRunner.run();
        }
    }
}
