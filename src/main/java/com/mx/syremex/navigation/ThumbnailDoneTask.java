/*
 * Sets the icon bytes produced by RenderThumbnailTask on that task's item view;
 * RenderThumbnailTask posts it to the main thread.
 */
package com.mx.syremex.navigation;

final class ThumbnailDoneTask implements Runnable {
    final RenderThumbnailTask task;

    ThumbnailDoneTask(final RenderThumbnailTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.view.setIcon(this.task.item.icon);
    }
}
