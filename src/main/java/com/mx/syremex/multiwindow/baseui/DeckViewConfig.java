package com.mx.syremex.multiwindow.baseui;

import android.content.Context;

/**
 * Sizes of the deck, read again from the resources after a rotation.
 */
public final class DeckViewConfig {
    private static DeckViewConfig instance;
    public int stackMode;
    public int headerHeight;
    public float paddingRatio = 0.1f;
    /** Part of a card's height by which the next card is pushed down. */
    float cardStepRatio = 0.35f;

    public static void reinitialize(Context context) {
        if (instance == null) {
            instance = new DeckViewConfig();
        }
        instance.headerHeight = (int) (36 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DeckViewConfig getInstance() {
        return instance;
    }
}
