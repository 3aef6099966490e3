package com.mx.syremex.multiplesdk;

import android.view.View;

import com.mx.syremex.R;

/**
 * The side toolbar's up-top button: pages the view to its top.
 */
final class CommandClickListener implements View.OnClickListener {
    final MxWebClientView clientView;

    CommandClickListener(final MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(final View view) {
        clientView.handleCommand(R.id.id_page_up_top, view);
    }
}
