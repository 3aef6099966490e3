package com.mx.syremex.util;

import android.view.View;

/**
 * Predicate that decides whether a given View is accepted.
 */
public interface ViewFilter {
    boolean accept(View view);
}
