/*
 * Composite text field: a borderless single-line EditText fills the frame, and a clear button sits
 * over its right end, shown only while the field holds text. The frame registers itself as the
 * field's TextWatcher. It hands the focus, touch and clear-button events to small listener objects
 * that each receive this frame.
 */
package com.mx.braretro;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Text field with a clear button that shows while there is text; the frame's background follows
 * the field's focus and touch.
 */
public class MxEditText extends FrameLayout implements TextWatcher {
    static final int[] FOCUSED_STATE_SET = View.FOCUSED_STATE_SET;
    static final int[] PRESSED_FOCUSED_SELECTED_STATE_SET = View.PRESSED_FOCUSED_SELECTED_STATE_SET;
    EditText input;
    View clearButton;

    public MxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // The field's own background is cleared so the frame's background is the one that shows.
        input.setBackgroundDrawable(null);
        input.setSingleLine();
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBackgroundDrawable(null);
        clearButton = clear;
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // Hidden from the start because a new field is empty.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new ClearButtonListener(this));
        input.setOnFocusChangeListener(new EditTextFocusListener(this));
        input.setOnTouchListener(new EditTextTouchListener(this));
        input.addTextChangedListener(this);
    }

    public EditText getEditText() {
        return input;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing one character gives length 1 and shows the button; deleting it gives 0
        // and hides it again.
        clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
