/*
 * Callbacks from the window deck to its owner for creating, selecting and closing tabs, opening an
 * item and dismissing the guide.
 */
package com.mx.syremex.multiwindow;

import com.mx.braretro.HistoryGroup;

public interface TabManagerListener {
    void onNewWindow();

    void onSelectWindowItem(HistoryGroup group);

    void onCloseWindowItem(HistoryGroup group, boolean close);

    void onCloseAllWindows();

    void onOpenItem(int from, long to);

    void onDismissGuide();
}
