/*
 * Holds the address editor and paints the load progress as a rectangle under it. The editor is the
 * first child of the layout. Focus and touch listeners set on the holder go to that editor,
 * wrapped in listeners that also update the holder's state.
 */
package com.mx.syremex.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mx.syremex.R;

/**
 * Holds the address editor (its first child) and draws the page load progress behind it.
 */
public class ProgressTextView extends FrameLayout {
    static final int[] FOCUSED_STATE_SET = View.FOCUSED_STATE_SET;
    static final int[] PRESSED_FOCUSED_SELECTED_STATE_SET = View.PRESSED_FOCUSED_SELECTED_STATE_SET;

    EditText editor;
    private int progress;
    private final Paint paint = new Paint();

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.address_progress));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must put the editor first.
        editor = (EditText) getChildAt(0);
        // Calling both setters with null installs the state wrappers even when no outside listener
        // is ever set.
        setOnFocusChangeListener(null);
        setOnTouchListener(null);
    }

    public EditText getEditor() {
        return editor;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        editor.setOnFocusChangeListener(new FocusStateListener(this, listener));
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        editor.setOnTouchListener(new PressStateTouchListener(this, listener));
    }

    /** 0 to 100; the bar shows only while the page is loading (1 to 99). */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (progress > 0 && progress < 100) {
            // Example: width 400 and progress 25 give a 100 px bar. The bar is drawn before the
            // children, so the editor paints over it.
            canvas.drawRect(0, 0, getWidth() * progress / 100, getHeight(), paint);
        }
        super.dispatchDraw(canvas);
    }
}
