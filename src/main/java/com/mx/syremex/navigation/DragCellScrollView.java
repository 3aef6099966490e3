package com.mx.syremex.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolls the quick-dial grid.
 */
public class DragCellScrollView extends ScrollView {
    public DragCellScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height of the scrolled content. */
    public int getScrollRange() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }
}
