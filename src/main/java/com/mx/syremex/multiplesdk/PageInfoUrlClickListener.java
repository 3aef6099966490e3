/*
 * Keeps the address shown and the dialog showing it; a tap copies the address, confirms with a
 * toast and then closes the dialog.
 */
package com.mx.syremex.multiplesdk;

import android.view.View;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxAlertDialog;

/**
 * A tap on the page address in the page-info dialog copies it.
 */
final class PageInfoUrlClickListener implements View.OnClickListener {
    private final MxWebClientView clientView;
    private final String url;
    private final MxAlertDialog dialog;

    PageInfoUrlClickListener(MxWebClientView clientView, String url, MxAlertDialog dialog) {
        this.clientView = clientView;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.copyToClipboard(clientView.getContext(), url);
        clientView.getActivity().showToastMessage(clientView.getResources().getText(R.string.copy_text_success));
        // The reference is cleared by hand because dismiss() does not run the dialog's cancel
        // listener, which would otherwise have done it.
        clientView.mPageInfoDialog = null;
        dialog.dismiss();
    }
}
