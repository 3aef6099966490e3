/*
 * Turns a tap on its view into the client view's page-up-bottom command and passes the tapped view
 * along.
 */
package com.mx.syremex.multiplesdk;

import android.view.View;

import com.mx.syremex.R;

final class PageUpBottomListener implements View.OnClickListener {
    final MxWebClientView clientView;

    PageUpBottomListener(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(View view) {
        clientView.handleCommand(R.id.id_page_up_bottom, view);
    }
}
