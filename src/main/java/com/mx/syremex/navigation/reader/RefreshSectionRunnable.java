/*
 * Resets the unread count of the view's section to 0 when run.
 */
package com.mx.syremex.navigation.reader;

final class RefreshSectionRunnable implements Runnable {
    final MxReaderChannelNewsClientView view;

    RefreshSectionRunnable(MxReaderChannelNewsClientView view) {
        super();
        this.view = view;
    }

    public final void run() {
        ReaderUtils.updateUnreadCount(this.view.getSectionId(), 0);
    }
}
