/*
 * Click handler that runs an optional runnable, skipped when null, and then dismisses the dialog;
 * it serves the negative button of the runnable dialogs.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class RunnableClickListener implements DialogInterface.OnClickListener {
    RunnableClickListener(BrowserDialogs instance, Runnable clickRunner) {
        mInstance = instance;
        mClickRunner = clickRunner;
    }

    private final BrowserDialogs mInstance;
    private final Runnable mClickRunner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mClickRunner != null) {
            mClickRunner.run();
        }
        dialog.dismiss();
	}
}
