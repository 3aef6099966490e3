/*
 * Horizontal bar of borderless image buttons built in code. Each add method creates a button with
 * an icon and a content description and attaches a click listener holding the command and the
 * handler. setButton and removeAllButtons change existing buttons and raise the flag that
 * itemHasChange reads. The enable methods map numeric states onto setEnabled.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Bottom tool bar: a row of image buttons, each sending its command id to a CommandHandler.
 */
public class MxToolBar extends LinearLayout implements ActionReceiver {
    /**
     * Only set to true in this class; nothing here clears it.
     */
    private boolean changed;

    public MxToolBar(Context context) {
        super(context);
    }

    public MxToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addButton(int cmd, int iconRes, CommandHandler handler, String desc) {
        ImageButton button = createButton(iconRes, desc);
        button.setOnClickListener(new ToolBarCommandClickListener(this, handler, cmd));
        // Width 0 with weight 1 splits the bar evenly: four such buttons each get a quarter of it.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
    }

    /**
     * The windows button: it always sends 32926, which opens the window deck.
     */
    public void addWindowButton(int iconRes, CommandHandler handler, String desc) {
        ImageButton button = createButton(iconRes, desc);
        button.setOnClickListener(new ToolBarStatClickListener(this, handler));
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
    }

    public void addButton(int cmd, int iconRes, CommandHandler handler, String label, float weight, int width) {
        addItem(cmd, iconRes, handler, label, weight, width);
    }

    public void addItem(int cmd, int iconRes, CommandHandler handler, String label, float weight, int width) {
        ImageButton button = createButton(iconRes, label);
        button.setOnClickListener(new ToolBarIndexedCommandListener(this, handler, cmd));
        // Here the caller picks both: width 0 with weight 2 takes twice the share of a weight 1
        // button, while a fixed width with weight 0 keeps that size.
        addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT, weight));
    }

    private ImageButton createButton(int iconRes, String desc) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        button.setBackgroundDrawable(null);
        button.setContentDescription(desc);
        return button;
    }

    /**
     * Gives the button at index a new command and icon.
     */
    public void setButton(int index, int cmd, int iconRes, CommandHandler handler) {
        // getChildAt gives null for an index out of range, which makes the call a no-op; a child
        // that is not an ImageButton fails the cast.
        ImageButton button = (ImageButton) getChildAt(index);
        if (button != null) {
            button.setImageResource(iconRes);
            // The content description set at creation stays as it was.
            button.setOnClickListener(new ToolBarCommandClickListener(this, handler, cmd));
            changed = true;
        }
    }

    public void replaceButton(int index, int cmd, int iconRes, CommandHandler handler) {
        setButton(index, cmd, iconRes, handler);
    }

    public void updateItemIcon(int index, int cmd, int iconRes, CommandHandler handler) {
        setButton(index, cmd, iconRes, handler);
    }

    /**
     * State 3 enables the button at index, 2 disables it.
     */
    public void setButtonState(int index, int state) {
        View button = getChildAt(index);
        if (button != null) {
            button.setEnabled(state == 3);
        }
    }

    /**
     * State 1 enables the item at index, 0 disables it.
     */
    public void setItemState(int index, int state) {
        View item = getChildAt(index);
        if (item != null) {
            item.setEnabled(state == 1);
        }
    }

    public void removeAllButtons() {
        // After this, index-based calls find no children and return without effect until buttons
        // are added again.
        removeAllViews();
        changed = true;
    }

    /**
     * Whether a button was replaced or removed since the bar was built.
     */
    public boolean itemHasChange() {
        return changed;
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
    }
}
