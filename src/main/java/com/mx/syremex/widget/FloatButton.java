package com.mx.syremex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Floating control shown in fullscreen mode. A click acts by state (100 expand: stop loading;
 * collapse: reload; close: hide the toolbars); a long press switches the fullscreen mode. A few
 * seconds after each state change the button checks its focus: unfocused it turns to close.
 */
public class FloatButton extends ImageButton {
    public static final int STATE_COLLAPSE = 101;
    public static final int STATE_CLOSE = 102;
    private static final long CHECK_DELAY = 3000;

    int state = 100;
    FloatButtonCallback callback;
    private final FloatButtonRunnable checkFocus = new FloatButtonRunnable(this);

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setOnClickListener(new FloatButtonClickListener(this));
        setOnLongClickListener(new FloatButtonLongClickListener(this));
    }

    public void setCallback(FloatButtonCallback cb) {
        callback = cb;
    }

    public void setState(int newState) {
        state = newState;
        setAlpha(1f);
        removeCallbacks(checkFocus);
        postDelayed(checkFocus, CHECK_DELAY);
    }

    void handleFocused() {
        postDelayed(checkFocus, CHECK_DELAY);
    }

    void handleUnfocused() {
        state = STATE_CLOSE;
        setAlpha(0.5f);
    }
}
