/*
 * Holds a grid and an int x, y pair; no behaviour.
 */
package com.mx.syremex.navigation;

final class DropPoint {
    final DragGridView grid;
    int gridX;
    int gridY;

    public DropPoint(DragGridView view, int x, int y) {
        this.grid = view;
        this.gridX = x;
        this.gridY = y;
    }
}
