/*
 * Linear layout that requests focus whenever a touch reaches it while unfocused, and then
 * dispatches the touch as usual.
 */
package com.mx.syremex.multiplesdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

class SideToolbar extends LinearLayout {

    public SideToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideToolbar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isFocused()) {
            requestFocus();
        }
        return super.dispatchTouchEvent(e);
    }
}
