package com.mx.syremex.multiplesdk;

/**
 * Runs once a page's download is queued: a tab that was opened only for the download (its web
 * view never loaded a page) is closed again, as a page's window.close() does.
 */
public final class DownloadStartCallback implements Runnable {
    final MxWebClientView clientView;

    DownloadStartCallback(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void run() {
        if (clientView.mWv != null && clientView.mWv.copyBackForwardList().getSize() == 0) {
            clientView.getActivity().handleDefaultCommand(32797, null);
        }
    }
}
