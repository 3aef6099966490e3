/*
 * Asks whether dragging is allowed right now.
 */
package com.mx.syremex.navigation;

public interface DragPredicate {
    boolean canDrag();
}
