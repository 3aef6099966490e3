/*
 * Wraps another ActionMode callback for the text editor and passes create, prepare and destroy
 * straight through. Item clicks are also delegated, but an IllegalStateException from the delegate
 * is caught. In that case the user sees a copy-failure toast, and the editor's current action
 * mode, if there is one, is finished.
 */
package com.mx.syremex;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mx.syremex.widget.ToastUtil;

final class EditorActionModeCallback implements ActionMode.Callback {
    final AutoCompleteTextEditor editor;
    final ActionMode.Callback delegate;
    
    EditorActionModeCallback(AutoCompleteTextEditor editor, ActionMode.Callback delegate) {
        this.editor = editor;
        this.delegate = delegate;
    }    
    
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return delegate.onPrepareActionMode(mode, menu);
    }
    
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        delegate.onDestroyActionMode(mode);
    }
    
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return delegate.onCreateActionMode(mode, menu);
    }
    
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Stays true when the delegate throws, so the click still counts as handled.
        boolean result = true;
        try {
            result = delegate.onActionItemClicked(mode, item);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ToastUtil.showToast(editor.getContext().getApplicationContext(), R.string.fail_to_copy_content)
                .show();
            // The null check covers an editor whose action mode was never set or has already been
            // cleared.
            if (editor.actionMode != null) {
                editor.actionMode.finish();
            }
        }
        return result;
    }
}
