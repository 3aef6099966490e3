/*
 * Dialog list listener that dismisses the dialog and maps the first three choices, indexes 0 to 2,
 * to three consecutive activity commands. Any other index does nothing.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class MenuCommandListener implements DialogInterface.OnClickListener {
    final MxBrowserActivity activity;
    
    MenuCommandListener(MxBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissal happens before the command runs, and it happens for every index.
        dialog.dismiss();
        switch (which) {
        case 0:
            {
                activity.handleCommand(32968, null);
            }
            break;
        case 1:
            {
                activity.handleCommand(32969, null);
            }
            break;   
        case 2:
            {
                activity.handleCommand(32970, null);
            }
            break;
        default:
            break;
        }                                
    }
}
