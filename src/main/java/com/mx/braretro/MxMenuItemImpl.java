/*
 * Menu row view: it inflates the given layout into itself and finds the title and icon views. It
 * stores title and icon fields that reach the screen only when updateView or refresh copies them
 * over.
 */
package com.mx.braretro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu row inflated from a layout; the item id is the view id.
 */
public class MxMenuItemImpl extends LinearLayout implements MxMenuItem {
    private final TextView titleView;
    private final ImageView iconView;
    private CharSequence title;
    private Drawable icon;

    public MxMenuItemImpl(Context context, int layoutRes, int titleViewId, int iconViewId) {
        super(context);
        View.inflate(context, layoutRes, this);
        titleView = (TextView) findViewById(titleViewId);
        iconView = (ImageView) findViewById(iconViewId);
    }

    /**
     * Sets the fields and the id only; call updateView afterwards to show them.
     */
    public final void bind(CharSequence title, Drawable icon, int id) {
        this.title = title;
        this.icon = icon;
        setId(id);
    }

    public final MxMenuItem setup(int titleRes, int iconRes, int id) {
        // Both resource ids must resolve, since the title and the icon are loaded right away.
        bind(getResources().getText(titleRes), getResources().getDrawable(iconRes), id);
        return this;
    }

    public final void updateView() {
        titleView.setText(title);
        iconView.setImageDrawable(icon);
    }

    public final int getItemId() {
        return getId();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setShortcut(int shortcut) {
        // The shortcut replaces the view id, so getItemId returns it from then on.
        setId(shortcut);
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void refresh() {
        updateView();
    }
}
