/*
 * ViewFilter that accepts WebView and AbsListView instances and rejects every other view type. As
 * a side effect, it stores each accepted view as the layout's scrollTarget.
 */
package com.mx.braretro;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.mx.syremex.util.ViewFilter;

final class ScrollTargetMatcher implements ViewFilter {
    final BrowserFrameLayout layout;

    ScrollTargetMatcher(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final boolean accept(View view) {
        boolean result = true;

        if (view instanceof WebView) {
            layout.scrollTarget = view;
        } else if (view instanceof AbsListView) {
            layout.scrollTarget = view;
        } else {
            result = false;
        }

        return result;
    }
}
