/*
 * Forwards clicks on the toolbar's secondary button to actionListener.onSecondary, checking at
 * each click that a listener is set and otherwise ignoring the click.
 */
package com.mx.syremex.multiwindow;

import android.view.View;

final class ToolBarSecondaryClickListener implements android.view.View.OnClickListener {

    final MultiWindowToolBar toolBar;


    @Override
    public final void onClick(View v) {

        if (toolBar.actionListener != null) {
            toolBar.actionListener.onSecondary();
        }
    }


    ToolBarSecondaryClickListener(MultiWindowToolBar toolbar) {


        super();
        toolBar = toolbar;
    }
}
