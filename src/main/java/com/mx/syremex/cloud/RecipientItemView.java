/*
 * One row of the recipient list: inflates cloud_recipient_item into this FrameLayout and exposes
 * the name text and the remove button, which RecipientAdapter fills and wires for each position.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.syremex.R;

final class RecipientItemView extends FrameLayout {

    public RecipientItemView(MxCloudSendActivity mxCloudSendActivity, Context context) {
        super(context);
        activity = mxCloudSendActivity;
        inflate(context, R.layout.cloud_recipient_item, this);
        nameView = (TextView) findViewById(R.id.name);
        removeButton = findViewById(R.id.remove);
    }

    public TextView nameView;
    public View removeButton;
    private final MxCloudSendActivity activity;
}
