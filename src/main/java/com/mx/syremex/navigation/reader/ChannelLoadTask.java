/*
 * Runs as a worker at lowered thread priority and drains a list of channel entries that other
 * workers also share. Each entry goes to ReaderManager.loadChannel. The worker takes the head of
 * the list under the list's lock, so each entry is loaded by only one worker.
 */
package com.mx.syremex.navigation.reader;

import android.os.Process;

import java.util.List;

final class ChannelLoadTask implements Runnable {
    final List items;

    ChannelLoadTask(ReaderManager readerManager, List list) {
        this.owner = readerManager;
        this.items = list;
    }

    final ReaderManager owner;
    
    @Override
    public final void run() {
        ChannelEntry entry;
        
        Process.setThreadPriority(10);
        
        while (this.items.size() > 0) {
            synchronized (this.items) {
                entry = null;
                // The size is checked again under the lock because another worker may have taken
                // the last entry since the loop test.
                if (this.items.size() > 0) {
                    entry = (ChannelEntry) this.items.remove(0);
                }
            }
            
            if (entry != null) {
            	owner.loadChannel(entry.sectionId, entry.version, entry.unreadCount, entry.position, entry.autoRefresh);
            }
        }
    }
}
