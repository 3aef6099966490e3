/*
 * Frame layout subclass whose only constructor is protected and takes no context.
 */
package com.mx.syremex.messagebox;

import android.widget.FrameLayout;

public class TopListViewMessageBox extends FrameLayout {
    protected TopListViewMessageBox() {
        super(null);
    }
}
