/*
 * Button handler that only closes the dialog and keeps no state.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
