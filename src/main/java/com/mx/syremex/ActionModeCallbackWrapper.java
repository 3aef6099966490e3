/*
 * Wraps an ActionMode.Callback for an MxWebView and forwards each callback to it unchanged. The
 * one exception is item clicks. There an IllegalStateException from the wrapped callback is caught
 * and logged, a toast is shown, and the view's current action mode is finished.
 */
package com.mx.syremex;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mx.syremex.widget.ToastUtil;

final class ActionModeCallbackWrapper implements ActionMode.Callback {

    ActionModeCallbackWrapper(MxWebView mxwebview, ActionMode.Callback wrapped) {
        view = mxwebview;
        callback = wrapped;
    }

    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        return callback.onCreateActionMode(actionmode, menu);
    }

    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        return callback.onPrepareActionMode(actionmode, menu);
    }

    /**
     * Returns the wrapped callback's answer when it succeeds. After a caught IllegalStateException
     * it returns true, so the click is always reported as handled.
     */
    public final boolean onActionItemClicked(ActionMode actionmode,
            MenuItem menuitem) {
        try {
            return callback.onActionItemClicked(actionmode, menuitem);
        } catch (IllegalStateException illegalstateexception) {
            illegalstateexception.printStackTrace();
            ToastUtil.showToast(view.getContext().getApplicationContext(),
                    R.string.can_not_process_on_magic_window).show();
            // The view's actionMode may be null, so it is finished only when it exists.
            if (view.actionMode != null)
                view.actionMode.finish();
        }
        return true;
    }

    public final void onDestroyActionMode(ActionMode actionmode) {
        callback.onDestroyActionMode(actionmode);
    }

    private final ActionMode.Callback callback;
    final MxWebView view;
}
