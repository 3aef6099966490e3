/*
 * Hosts an address-bar button strip whose layout can be swapped. Each constructor inflates the
 * default layout into a row of fixed height. setMode removes that row and adds the layout for the
 * requested mode. After every inflation, bindModeButtons attaches an InputKitClickListener
 * carrying a fixed id to each known button in the current layout. Clicks reach the browser only
 * after setBrowserActivity has been called.
 */
package com.mx.syremex.inputkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

public class MxInputKit extends LinearLayout {
    /**
     * Null until setBrowserActivity is called; listeners read it at click time, so setting it late
     * still covers buttons that are already bound.
     */
    MxBrowserActivity browserActivity;
    Context context;
    LinearLayout contentView;
    
    int mode;

    public MxInputKit(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public MxInputKit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    public MxInputKit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupViews();
    }

    public final void setBrowserActivity(MxBrowserActivity activity) {
        browserActivity = activity;
    }

    private void setupViews() {
        // inflate default layout
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int contentLayoutId = R.layout.address_inputkit;
        // Inflated with no parent, so the row's height comes from the params passed to addView
        // below.
        contentView = (LinearLayout)layoutInflater.inflate(contentLayoutId, null);

        // add layout
        final int height = getResources().getDimensionPixelSize(R.dimen.addressbar_height);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, height);
        addView(contentView, params);

        mode = 0; // default mode
        bindModeButtons();
    }

    public final void setMode(int mode) {
        // select layout id for the mode
        final int layoutId;
        // Only 0 selects the default layout; every other value, such as 2, gets the second layout,
        // yet bindModeButtons binds buttons only for 0 and 1.
        if (mode == 0) {
            layoutId = R.layout.address_inputkit;
        } else {
            layoutId = R.layout.address_inputkit2;
        }

        // remove previous layout
        removeView(contentView);

        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout newLayout = (LinearLayout)inflater.inflate(layoutId, null);
        contentView = newLayout;

        // add layout
        final int height = getResources().getDimensionPixelSize(R.dimen.addressbar_height);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, height);
        addView(contentView, params);

        // Stored before binding, because bindModeButtons switches on this field rather than on the
        // argument.
        this.mode = mode;
        bindModeButtons();
    }

    private void bindClickListener(final int buttonId, final int modeId) {
        // A button absent from the current layout is skipped, so a layout may leave any of them
        // out.
        View view = contentView.findViewById(buttonId);
        if (view != null) {
            view.setOnClickListener(new InputKitClickListener(this, modeId));        
        }
    }

    private void bindModeButtons() {
        // The ids follow no button order: for example paste sends 5, cut sends 4 and the fourth
        // button sends 8.
        switch (mode) {
        case 0: { // bind default mode buttons
            bindClickListener(R.id.address_kit_back, 0);
            bindClickListener(R.id.address_kit_forward, 1);
            bindClickListener(R.id.address_kit_coast, 2);
            break;
        }
        case 1: { // bind second mode buttons
            bindClickListener(R.id.address_kit_copy, 3);
            bindClickListener(R.id.address_kit_paste, 5);
            bindClickListener(R.id.address_kit_cut, 4);
            bindClickListener(R.id.address_kit_galance, 8);
            break;
        }
        }
    }
}
