package com.mx.syremex;

import android.view.View;

final class AutoCompleteLongClickListener implements View.OnLongClickListener {
    final AutoCompleteTextEditor editor;

    AutoCompleteLongClickListener(AutoCompleteTextEditor paramAutoCompleteTextEditor)
    {
        this.editor = paramAutoCompleteTextEditor;
    }

    /**
     * Returning false leaves the long click unconsumed, so the view's default long-press handling
     * still runs.
     */
    @Override
    public final boolean onLongClick(View paramView)
    {
        return false;
    }
}
