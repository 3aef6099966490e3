/*
 * A single no-argument callback through which implementers learn of account changes.
 */
package com.calsano.mge.ui;

public interface OnAccountChangeListener {
    void onAccountChanged();
}
