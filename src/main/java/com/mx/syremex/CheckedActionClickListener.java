package com.mx.syremex;

import android.content.DialogInterface;
import android.widget.CheckBox;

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
     * Other tabs are closed only when the box is ticked. The dialog is dismissed either way.
     */
    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        if(checkBox.isChecked())
            activity.closeOtherTabs();
        dialog.dismiss();
    }
}
