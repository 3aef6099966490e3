package com.mx.syremex.navigation;

/**
 * A view of the quick-dial grid that takes part in dragging.
 */
interface DragTarget {
}
