package com.mx.syremex.navigation.reader;

final class MarkReadRunnable implements Runnable {
    final ChannelItemClickListener3 listener;
    final int itemId;
    final String sectionId;

   MarkReadRunnable(ChannelItemClickListener3 listener, int itemId, String sectionId) {
        super();
        this.listener = listener;
        this.itemId = itemId;
        this.sectionId = sectionId;
    }

    public final void run() {
        ReaderDatabase.markItemRead(this.itemId, this.sectionId);
    }
}
