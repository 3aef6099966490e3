/*
 * Holds the views of one row so the list adapter can bind them without searching the layout again;
 * the constructor leaves every field null.
 */
package com.mx.syremex.addons;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one add-on row.
 */
final class AddonViewHolder {
    ImageView statusImage;
    ImageView iconImage;
    TextView summaryText;
    TextView titleText;
    LinearLayout container;
    RelativeLayout actionLayout;
    ImageButton menuButton;
    ImageButton enableButton;
    ImageButton disableButton;

    AddonViewHolder(AddonListAdapter adapter) {
    }
}
