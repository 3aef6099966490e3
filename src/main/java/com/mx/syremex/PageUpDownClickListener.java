/*
 * Dialog button listener for the page-up/down settings. It stores both check boxes, reloads the
 * in-memory flags from storage, closes the dialog, and sets up the side toolbar on the current
 * page when side paging is on.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.preferences.BrowserPreferences;

final class PageUpDownClickListener implements android.content.DialogInterface.OnClickListener {
    final CheckBox pageUpDownBox;
    final CheckBox volumeBox;
    
    PageUpDownClickListener(CheckBox pageUpDownBox, CheckBox volumeBox)
    {
        this.pageUpDownBox = pageUpDownBox;
        this.volumeBox = volumeBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        BrowserPreferences.getInstance().putBoolean("page_up_down", pageUpDownBox.isChecked());
        BrowserPreferences.getInstance().putBoolean("page_up_down_volume", volumeBox.isChecked());
        // The fields are read back from storage rather than from the boxes, so they match exactly
        // what was stored.
        BrowserPreferences.getInstance().sideToolbarEnabled = BrowserPreferences.getInstance().getBoolean("page_up_down", false);
        BrowserPreferences.getInstance().volumeKeyPaging = BrowserPreferences.getInstance().getBoolean("page_up_down_volume", false);
        
        dialog.dismiss();
        if(pageUpDownBox.isChecked())
        {
            Context context = pageUpDownBox.getContext();
            if(context instanceof Context)
            {
                // The cast requires the check box's context to be an MxBrowserActivity; any other
                // context throws ClassCastException.
                BrowserPage browserpage = (BrowserPage) ((MxBrowserActivity)context).getViewManager().getCurrentPage();
                // Only an MxWebClientView page gets the side toolbar; other page types are left
                // unchanged.
                if(browserpage instanceof MxWebClientView)
                    ((MxWebClientView)browserpage).setupSideToolbar();
            }
        }
    }
}
