/*
 * Connects the new-window and close-all buttons to click listeners that hold this bar, and shows
 * the window count as text. The listener stored by setToolBarListener is reached by those click
 * handlers through actionListener.
 */
package com.mx.syremex.multiwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * Bottom bar of the deck: new window, the window count and close all.
 */
public class MultiWindowToolBar extends LinearLayout {
    ToolBarActionListener actionListener;
    private TextView countView;

    public MultiWindowToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the child views exist; calling setWindowCount before it would find countView
     * null.
     */
    void initViews() {
        findViewById(R.id.window_toolbar_new).setOnClickListener(new ToolBarPrimaryClickListener(this));
        findViewById(R.id.window_toolbar_close_all).setOnClickListener(new ToolBarSecondaryClickListener(this));
        countView = (TextView) findViewById(R.id.window_toolbar_count);
    }

    void setWindowCount(int count) {
        countView.setText(String.valueOf(count));
    }

    void setToolBarListener(ToolBarActionListener listener) {
        actionListener = listener;
    }
}
