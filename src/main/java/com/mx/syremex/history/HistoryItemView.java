/*
 * One reusable row view for the history list, inflated from a layout with a header part and a
 * content part. Each bind method first calls resetViews to hide the optional parts. It then shows
 * only what its row type needs: a date header, a flat-section entry, a single-entry host row, a
 * nested host group, or a child of one. Icons are decoded from favicon bytes and fall back to a
 * default drawable when missing or undecodable. This lets the adapter rebind one instance to any
 * row type.
 */
package com.mx.syremex.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

final class HistoryItemView extends LinearLayout {
    final MxHistoryClientView owner;

    /**
     * Pixel padding from bmk_icon_padding, added above the first child's left icon and below the
     * last child's right icon.
     */
    private int iconPadding;

    private TextView dateText;
    private TextView subtitleText;
    private ImageView expandIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView thumbnail;
    private TextView titleText;
    private TextView urlText;
    private TextView headerText;
    private TextView countText;
    private ViewGroup headerContainer;
    private ViewGroup contentContainer;

    private ImageView checkIcon;

    public HistoryItemView(final MxHistoryClientView view, final Context context) {
        super(context);
        owner = view;
        // Inflates into this LinearLayout itself, so the findViewById calls below find the
        // layout's children.
        View.inflate(getContext(), R.layout.bmk_expandable_item, this);

        headerContainer = (ViewGroup) findViewById(R.id.header_container);
        headerText = (TextView) findViewById(R.id.header_text);
        contentContainer = (ViewGroup) findViewById(R.id.content_container);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        expandIcon = (ImageView) findViewById(R.id.expand_handle);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        checkIcon = (ImageView) findViewById(R.id.check_item);
        thumbnail = (ImageView) findViewById(R.id.bmk_item_icon);
        dateText = (TextView) findViewById(R.id.date_title);
        subtitleText = (TextView) findViewById(R.id.subtitle_textview);
        titleText = (TextView) findViewById(R.id.title_textview);
        urlText = (TextView) findViewById(R.id.url_textview);
        countText = (TextView) findViewById(R.id.history_host_count);

        iconPadding = getResources().getDimensionPixelSize(R.dimen.bmk_icon_padding);
    }

    /**
     * Hides both containers and every optional part and shows the check icon, giving each bind a
     * common start. Thumbnail, date and title text are left alone because every content bind sets
     * them again.
     */
    private void resetViews() {
        leftIcon.setVisibility(View.GONE);
        expandIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        urlText.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        checkIcon.setVisibility(View.VISIBLE);
        headerContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
    }

    public void bindHistoryItem(final long lastTime, final byte[] iconBytes, final String title,
            final String url) {
        resetViews();
        contentContainer.setVisibility(View.VISIBLE);

        // Flat-section rows show a month-day date with the formatted time as subtitle; the other
        // content binds show only the time as the date.
        dateText.setText(DateFormat.format("MM-dd", lastTime).toString());
        dateText.setVisibility(View.VISIBLE);
        subtitleText.setText(AppUtils.formatTime(lastTime));
        subtitleText.setVisibility(View.VISIBLE);

        Bitmap icon = decodeIcon(iconBytes);

        if (icon != null) {
            thumbnail.setImageBitmap(icon);
        } else {
            thumbnail.setImageResource(R.drawable.icon_default_favicon);
        }
        thumbnail.setVisibility(View.VISIBLE);

        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);

        urlText.setText(url);
        urlText.setVisibility(View.VISIBLE);

        contentContainer.setVisibility(View.VISIBLE);
    }

    public void bindHostItem(final long lastTime, final byte[] iconBytes, final String title,
            final String url) {
        resetViews();
        contentContainer.setVisibility(View.VISIBLE);

        // Single-entry host rows show only the time, with no subtitle and no count.
        dateText.setText(AppUtils.formatTime(lastTime));
        dateText.setVisibility(View.VISIBLE);

        Bitmap icon = decodeIcon(iconBytes);
        if (icon != null) {
            thumbnail.setImageBitmap(icon);
        } else {
            thumbnail.setImageResource(R.drawable.icon_default_favicon);
        }
        thumbnail.setVisibility(View.VISIBLE);

        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);

        urlText.setText(url);
        urlText.setVisibility(View.VISIBLE);

        countText.setVisibility(View.GONE);

        contentContainer.setVisibility(View.VISIBLE);
    }

    public void bindChildItem(final int state, final long lastTime, final byte[] iconBytes, final String title,
            final String url) {
        resetViews();
        contentContainer.setVisibility(View.VISIBLE);

        dateText.setText(AppUtils.formatTime(lastTime));
        dateText.setVisibility(View.VISIBLE);

        subtitleText.setVisibility(View.GONE);

        Bitmap icon = decodeIcon(iconBytes);
        if (icon != null) {
            thumbnail.setImageBitmap(icon);
        } else {
            thumbnail.setImageResource(R.drawable.icon_default_favicon);
        }
        thumbnail.setVisibility(View.VISIBLE);

        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);

        urlText.setText(url);
        urlText.setVisibility(View.VISIBLE);

        // 0: first child, 1: middle child, 2: last child
        switch (state) {
        case 0:
            leftIcon.setPadding(0, iconPadding, 0, 0);
            rightIcon.setPadding(0, 0, 0, 0);
            checkIcon.setVisibility(View.GONE);
            break;
        case 1:
            leftIcon.setPadding(0, 0, 0, 0);
            rightIcon.setPadding(0, 0, 0, 0);
            checkIcon.setVisibility(View.GONE);
            break;
        // The last child keeps the check icon that resetViews made visible, while first and middle
        // children hide it. Every case sets both paddings, so a recycled view loses padding left
        // over from another child.
        case 2:
            leftIcon.setPadding(0, 0, 0, 0);
            rightIcon.setPadding(0, 0, 0, iconPadding);
            break;
        }

        // Side icons show only for children; resetViews keeps them hidden for every other row
        // type.
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);

        contentContainer.setVisibility(View.VISIBLE);
    }

    public void bindGroupItem(final long firstTime, final long lastTime, final byte[] iconBytes,
            String title, final int childCount, final boolean isExpanded) {
        resetViews();
        contentContainer.setVisibility(View.VISIBLE);

        // The date shows the latest visit and the subtitle the earliest, next to the expand
        // handle.
        dateText.setText(AppUtils.formatTime(lastTime));
        dateText.setVisibility(View.VISIBLE);

        expandIcon.setVisibility(View.VISIBLE);

        subtitleText.setText(AppUtils.formatTime(firstTime));
        subtitleText.setVisibility(View.VISIBLE);

        Bitmap icon = decodeIcon(iconBytes);
        if (icon != null) {
            thumbnail.setImageBitmap(icon);
        } else {
            thumbnail.setImageResource(R.drawable.icon_default_favicon);
        }
        thumbnail.setVisibility(View.VISIBLE);

        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);

        // The entry count shows only while the group is collapsed; once expanded the children
        // themselves are listed.
        if (!isExpanded) {
            countText.setText("" + childCount);
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }

        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the header container is shown; the content container stays hidden from resetViews.
     */
    public void bindHeader(final String title) {
        resetViews();
        headerContainer.setVisibility(View.VISIBLE);
        headerText.setText(title);
    }

    /**
     * Returns null for null bytes, for data BitmapFactory cannot decode, or when decoding throws,
     * and callers then show the default favicon.
     */
    private static Bitmap decodeIcon(final byte[] iconBytes) {
        Bitmap icon = null;
        if (iconBytes != null) {
            try {
                icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            } catch (Exception e) {
                // undecodable icon data falls back to the default icon
            }
        }
        return icon;
    }
}
