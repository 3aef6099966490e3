/*
 * Click listener that, whatever view is clicked, asks the client view's activity to handle the
 * general info button command with no argument.
 */
package com.mx.syremex.multiplesdk;

import android.view.View;

import com.mx.syremex.R;

final class CommandClickListener implements View.OnClickListener {
    final MxWebClientView clientView;

    CommandClickListener(final MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(final View view) {
        // handle special command
        clientView.getActivity().handleCommand(R.id.general_info_btn, null);
    }
}
