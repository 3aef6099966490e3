package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Button panel; each child button with an id sends that id as a command to commandHandler.
 */
public class MxNormalPanel extends LinearLayout {
    CommandHandler commandHandler;

    public MxNormalPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof CommandHandler) {
            commandHandler = (CommandHandler) context;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() != NO_ID) {
                getChildAt(i).setOnClickListener(new PanelClickListener(this, getChildAt(i).getId()));
            }
        }
    }

    /**
     * State 1 enables the button, 0 disables it.
     */
    public static void setButtonState(ImageButton button, int state) {
        button.setEnabled(state == 1);
    }
}
