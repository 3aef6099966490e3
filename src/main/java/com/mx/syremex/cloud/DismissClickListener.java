/*
 * Dialog button handler that only closes the dialog, whichever button was pressed.
 */
package com.mx.syremex.cloud;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
