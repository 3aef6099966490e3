/*
 * Dialog button handler that sets the dialog's mShowing flag back to true through reflection and
 * then dismisses it. Dialog.dismiss does nothing while that flag is false, so this closes a dialog
 * that other code kept open by clearing the flag.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final MxWebClientView clientView;

    DialogDismissListener(final MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // restore the dialog's showing flag so that dismiss() closes it
        try {
            // The field is looked up on the dialog class's direct superclass; if that fails, the
            // trace is printed and dismiss is still called.
            ReflectionUtil.setFieldValue(dialog.getClass().getSuperclass(), dialog, "mShowing", true);
        } catch (ReflectionException e) {
            e.printStackTrace();
        }

        // dismiss
        dialog.dismiss();
    }
}
