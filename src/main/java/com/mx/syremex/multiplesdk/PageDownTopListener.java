/*
 * Turns a tap on its view into the client view's page-down-top command and passes the tapped view
 * along.
 */
package com.mx.syremex.multiplesdk;

import android.view.View;

import com.mx.syremex.R;

final class PageDownTopListener implements View.OnClickListener {
    final MxWebClientView clientView;

    PageDownTopListener(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(View view) {
        clientView.handleCommand(R.id.id_page_down_top, view);
    }
}
