/*
 * Positive-button counterpart of RunnableClickListener: it runs the runnable if present, while the
 * dialog is still showing, then dismisses it in every case.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class RunnableDismissListener implements DialogInterface.OnClickListener {
    RunnableDismissListener(BrowserDialogs instance, Runnable dismissRunner) {
        mInstance = instance;
        mDismissRunner = dismissRunner;
	}

	private final BrowserDialogs mInstance;
    private final Runnable mDismissRunner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mDismissRunner != null) {
			mDismissRunner.run();
		}
		dialog.dismiss();
	}
}
