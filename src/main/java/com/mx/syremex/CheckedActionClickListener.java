/*
 * Dialog button listener that handles the night-mode prompt's "do not show again" choice before
 * closing the dialog.
 */
package com.mx.syremex;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mx.syremex.preferences.BrowserPreferences;

final class CheckedActionClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserDialogs host;
    final CheckBox checkBox;
    final MxBrowserActivity activity;

    CheckedActionClickListener(BrowserDialogs browserdialogs, CheckBox checkbox, MxBrowserActivity mxbrowseractivity)
    {
        host = browserdialogs;
        checkBox = checkbox;
        activity = mxbrowseractivity;
    }

    /**
     * A ticked "do not show again" box is remembered. The dialog is dismissed either way.
     */
    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        if(checkBox.isChecked()) {
            // Sets the in-memory field as well as the stored key, so code that reads the field
            // sees the choice without reading preferences again.
            BrowserPreferences.getInstance().nightModeDialogNotPrompt = true;
            BrowserPreferences.getInstance().putBoolean("night_mode_dialog_not_prompt", true);
        }
        dialog.dismiss();
    }
}
