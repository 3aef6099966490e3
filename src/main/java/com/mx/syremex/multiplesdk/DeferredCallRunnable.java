/*
 * Runnable that shares an image URL through the share helper when run, after first obtaining the
 * helper instance with the client view's context.
 */
package com.mx.syremex.multiplesdk;

import com.mx.syremex.util.WeChatShare;

final class DeferredCallRunnable implements Runnable {
    final MxWebClientView clientView;
    final String url;

    DeferredCallRunnable(final MxWebClientView clientView, final String url) {
        this.clientView = clientView;
        this.url = url;
    }

    @Override
    public final void run() {
        WeChatShare.getInstance(clientView.getContext());
        WeChatShare.shareImageUrl(url);
    }

}
