/*
 * Cancel handler with an empty body; cancelling still closes the dialog.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
