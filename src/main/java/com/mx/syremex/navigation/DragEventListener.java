/*
 * Receives drag-grid events: item picked, item moved, drag finished.
 */
package com.mx.syremex.navigation;

public interface DragEventListener {
    void onDragFinished();

    void onItemPicked(int position);

    void onItemMoved(int fromPosition, int toPosition);
}
