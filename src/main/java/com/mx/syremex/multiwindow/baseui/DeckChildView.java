/*
 * Builds its views in code: a header row holding a square icon and a single-line title that fills
 * the remaining width, and below it a thumbnail that takes the rest of the card's height. setItem
 * ties a card to its item, and bindData fills in its content.
 */
package com.mx.syremex.multiwindow.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card: a header with icon and title above the page thumbnail.
 */
public class DeckChildView<T> extends LinearLayout {
    private T item;
    private final LinearLayout header;
    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView thumbnailView;
    /**
     * DeckView sets this while the card overlaps the visible area, so a thumbnail is requested
     * once on entering and cancelled once on leaving.
     */
    boolean thumbnailWanted;

    public DeckChildView(Context context, int headerHeight) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        // The icon is headerHeight by headerHeight, a square as tall as the header.
        header.addView(iconView, new LayoutParams(headerHeight, headerHeight));
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the title whatever space the icon leaves.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Zero height with weight 1 gives the thumbnail the card height minus the header, and
        // FIT_XY stretches the bitmap to fill that box.
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public T getItem() {
        return item;
    }

    void setItem(T t) {
        item = t;
    }

    /**
     * The current tab gets a highlighted header.
     */
    public void bindData(T t, Bitmap thumb, String title, Drawable icon, boolean active) {
        item = t;
        thumbnailView.setImageBitmap(thumb);
        titleView.setText(title);
        iconView.setImageDrawable(icon);
        // The active card's header gets the first colour with white text; every other card gets
        // the second colour with black text.
        header.setBackgroundColor(active ? 0xFF3A7BD5 : 0xFFE0E0E0);
        titleView.setTextColor(active ? Color.WHITE : Color.BLACK);
    }

    /**
     * Only the thumbnail stays for the zoom into the page.
     */
    public void prepareForClose() {
        // INVISIBLE rather than GONE keeps the header's space, so the thumbnail does not shift.
        header.setVisibility(INVISIBLE);
    }
}
