package com.mx.syremex.multiplesdk;

import android.view.View;

/**
 * When the web view gains or loses focus the side toolbar is fitted to the page again
 * (message 103 of MxWebClientHandler).
 */
final class WebViewFocusListener implements View.OnFocusChangeListener {
    final MxWebClientView clientView;

    WebViewFocusListener(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        clientView.mHandler.sendEmptyMessage(103);
    }
}
