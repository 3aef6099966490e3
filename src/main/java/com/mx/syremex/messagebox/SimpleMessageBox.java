/*
 * Message box view that inflates its content once and re-attaches it on each show. Each show wires
 * body, action-button and close-button taps to the three box listeners, then adds the box to the
 * given parent. The parent is stored as the view tag so that removeFromParent can detach the box
 * later.
 */
package com.mx.syremex.messagebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.syremex.R;

public class SimpleMessageBox extends MessageBoxBase {
    Intent intent = null;  
    Activity activity;
    private View rootView;

    public SimpleMessageBox(Context context) {
        super(context);
        rootView = View.inflate(context, R.layout.messagebox_simple, null);
        removeFromParent();
    }

    public final void show(FrameLayout parent,
            CharSequence title,
            CharSequence action,
            Intent intent) {

        removeAllViews();
        addView(rootView);
        setVisibility(View.VISIBLE);

        this.intent = intent;

        // The parent's context must be an Activity, because the listeners start activities and
        // services through it; any other context makes this cast throw.
        activity = (Activity)parent.getContext();

        TextView text = (TextView)rootView.findViewById(R.id.box_message);

        // Searched from this box rather than from rootView, which finds the button because
        // rootView was added as a child just above.
        Button button = (Button)findViewById(R.id.box_action_button);

        // setup main view
        rootView.setOnClickListener(new BoxDismissListener(this));

        // setup action
        if (!TextUtils.isEmpty(action)) {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            button.setText(action);
            button.setOnClickListener(new BoxActionListener(this));
        } else {
            button.setVisibility(View.GONE);
        }

        // setup hide button
        rootView.findViewById(R.id.box_close).setOnClickListener(new BoxHideListener(this));

        ImageView imageView = (ImageView)rootView.findViewById(R.id.box_icon);
        imageView.setImageResource(R.drawable.bottombar_toast_info);

        // An empty title leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
        }

        // attach
        parent.removeView(this);
        // Before this, the box is removed from the parent, because addView rejects a view that
        // already has a parent; that lets a repeat show on the same parent succeed.
        setTag(parent);
        parent.addView(this);
    }
}
