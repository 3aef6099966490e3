/*
 * Shared entry point that shows one simple message box at a time. Each show call removes the box
 * made by the previous call from its remembered parent. It then builds a new SimpleMessageBox
 * pinned near the top of the given frame and passes it the text, action label and intent.
 */
package com.mx.syremex.messagebox;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class MessageBoxHelper {
    private final String tag = "MessageBoxHelper";
    private Context context = null;
    private static MessageBoxHelper instance = null;
    ViewGroup parent = null;
    View view = null;
    boolean shown = false;

    public MessageBoxHelper() {
    }

    public final static MessageBoxHelper getInstance() {
        if (instance == null) {
            instance = new MessageBoxHelper();
        }

        return instance;
    }

    public final void show(FrameLayout parent,
            CharSequence text, CharSequence action,
            Intent intent) {

        // hide previous
        if (this.parent != null && view != null) {
            // Only the box made by the last call is removed, and only from the parent it was shown
            // in.
            this.parent.removeView(view);
        }

        this.parent = parent;

        // create new box
        Context context = this.parent.getContext();
        View newView = new SimpleMessageBox(context);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Fixed pixel offset from the top; the box spans the full width and takes its height from
        // its content.
        lp.topMargin = 300;
        lp.leftMargin = 0;
        newView.setLayoutParams(lp);

        SimpleMessageBox box = (SimpleMessageBox)newView;
        view = box;
        box.clearCallback();
        box.show(parent, text, action, intent);
    }
}
