package com.mx.syremex.multiwindow.baseui;

import android.graphics.Rect;

/**
 * Places the square cards: stackRect is the first card's frame, each later card sits one step
 * further down.
 */
public final class DeckLayoutAlgorithm {
    final Rect stackRect = new Rect();
    int step;

    public Rect getStackRect() {
        return stackRect;
    }

    void compute(int width, int height, DeckViewConfig config) {
        int side = (int) (Math.min(width, height) * (1 - config.paddingRatio));
        int left = (width - side) / 2;
        stackRect.set(left, config.headerHeight, left + side, config.headerHeight + side);
        step = (int) (side * config.cardStepRatio);
    }
}
