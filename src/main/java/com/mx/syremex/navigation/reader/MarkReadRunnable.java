/*
 * Marks one item of a section as read in the reader database when run.
 */
package com.mx.syremex.navigation.reader;

final class MarkReadRunnable implements Runnable {
    final ChannelNewsReaderCallback listener;
    final int itemId;
    final String sectionId;

   MarkReadRunnable(ChannelNewsReaderCallback listener, int itemId, String sectionId) {
        super();
        this.listener = listener;
        this.itemId = itemId;
        this.sectionId = sectionId;
    }

    public final void run() {
        // Blocking database work, so the runnable fits a background thread.
        ReaderDatabase.markItemRead(this.itemId, this.sectionId);
    }
}
