/*
 * Watches the layout's bottom edge and reports changes to a KeyboardActionListener: 2 when it
 * moves down and 3 when it moves up. The first layout only records the starting value.
 */
package com.mx.syremex.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {
    private int lastHeight;
    private KeyboardActionListener keyboardListener;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public final void setKeyboardListener(KeyboardActionListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 0 means no baseline yet, so the first layout records one and reports nothing.
        if (0 == lastHeight) {
            lastHeight = bottom;
        }

        // Without a listener the baseline is not updated, so a listener attached later compares
        // against the old value.
        if (null != keyboardListener) {
            // Example: a bottom of 1200 then 700 reports 3; going back to 1200 reports 2.
            if (lastHeight < bottom) {
                keyboardListener.onKeyboardAction(2);
                lastHeight = bottom;
            } else if (lastHeight > bottom) {
                keyboardListener.onKeyboardAction(3);
                lastHeight = bottom;
            }
        }
    }
}
