/*
 * Base frame for message boxes that holds an optional callback and can detach itself from the
 * parent recorded in its tag.
 */
package com.mx.syremex.messagebox;

import android.content.Context;
import android.widget.FrameLayout;

public class MessageBoxBase extends FrameLayout {
    protected MessageBoxCallback callback;   

    public MessageBoxBase(Context context) {
        super(context);
    }

    public final void removeFromParent() {
        FrameLayout box = this;
        // The parent comes from the view tag that show sets; when no tag is set, nothing is
        // removed.
        FrameLayout parent = (FrameLayout)box.getTag();
        if (parent != null) {
            parent.removeView(box);
        }
    }

    public final void clearCallback() {
        callback = null;
    }
}
