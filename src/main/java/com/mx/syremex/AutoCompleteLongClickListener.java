/*
 * Long-click listener built with an AutoCompleteTextEditor; onLongClick returns false, so the long
 * click is always reported as not handled.
 */
package com.mx.syremex;

import android.view.View;

final class AutoCompleteLongClickListener implements View.OnLongClickListener {
    final AutoCompleteTextEditor editor;

    AutoCompleteLongClickListener(AutoCompleteTextEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        return false;
    }
}
