/*
 * Hands a loaded list of folder items back to the item view by calling its showChildren when run,
 * so the display happens on whichever thread runs it.
 */
package com.mx.syremex.navigation;

import java.util.List;

final class ChildrenCallbackTask implements Runnable {
    final LoadChildrenTask task;
    final List items;

    ChildrenCallbackTask(final LoadChildrenTask task, final List items) {
        super();
        this.task = task;
        this.items = items;
    }

    @Override
    public final void run() {
        this.task.view.showChildren(this.items);
    }
}
