/*
 * Builds and animates the menu panel. show() packs the enabled items into a fresh vertical panel,
 * puts it at the bottom of a full-size clickable overlay and slides it up. Choosing an item
 * reaches handleCommand, which starts the slide-out before forwarding the id. menuOpen is cleared
 * as soon as a close starts, and onAnimationFinished recomputes it from whether the overlay is
 * still attached.
 */
package com.mx.braretro;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.syremex.R;

import java.util.ArrayList;

/**
 * The main (menu key) menu: a panel that slides up from the bottom of rootLayout. A touch outside
 * it or a chosen item closes it; the item id goes to the handler as a command.
 */
class MxMenuImpl implements MenuView, CommandHandler {
    ViewGroup rootLayout;
    ViewGroup menuLayout;
    View menuView;
    boolean menuOpen;
    private final CommandHandler handler;
    private final ArrayList<MxMenuItem> items = new ArrayList<MxMenuItem>();

    MxMenuImpl(ViewGroup root, CommandHandler handler) {
        this.rootLayout = root;
        this.handler = handler;
        this.menuLayout = new FrameLayout(root.getContext());
        // Clickable so touches on the overlay around the panel are consumed instead of reaching
        // the views beneath.
        this.menuLayout.setClickable(true);
    }

    @Override
    public MxMenuItem addItem(CharSequence title, Drawable icon, int id) {
        MxMenuItemImpl item = new MxMenuItemImpl(rootLayout.getContext(), R.layout.mx_popup_menu_item_layout,
                R.id.mx_popup_item_title, R.id.browses_menu_item_icon);
        item.bind(title, icon, id);
        item.updateView();
        item.setOnClickListener(new CommandClickListener(id, this, item, id));
        items.add(item);
        return item;
    }

    @Override
    public void removeItem(MxMenuItem item) {
        // Only the list changes; an already open panel keeps its row until the next show.
        items.remove(item);
    }

    @Override
    public boolean handleCommand(int commandId, View target) {
        // Closing first means the menu is already sliding away whatever the handler does with the
        // command.
        dismiss();
        return handler.handleCommand(commandId, target);
    }

    @Override
    public void show() {
        // The parent check also blocks a reopen while a previous close still leaves the overlay
        // attached.
        if (menuOpen || items.isEmpty() || menuLayout.getParent() != null) {
            return;
        }
        LinearLayout panel = new LinearLayout(rootLayout.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(R.drawable.mx_more_menu_single_item);
        int height = rootLayout.getResources().getDimensionPixelSize(R.dimen.mx_popup_item_height);
        for (MxMenuItem item : items) {
            View v = (View) item;
            if (v.isEnabled()) {
                panel.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, height);
            }
        }
        menuView = panel;
        menuLayout.addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        menuLayout.setTouchDelegate(new MenuTouchDelegate(this, new Rect(), menuView));
        rootLayout.addView(menuLayout, LayoutParamsHolder.MATCH_PARENT_PARAMS);
        menuOpen = true;
        // Y moves from one panel height below its place (1, relative to self) to its place (0)
        // over 200 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(200);
        in.setAnimationListener(new MenuAnimationListener(this));
        menuView.startAnimation(in);
    }

    @Override
    public void hide() {
        dismiss();
    }

    void dismiss() {
        if (!menuOpen || menuView == null) {
            return;
        }
        // Cleared before the slide-out so isShowing and a second dismiss see the menu as closed
        // right away.
        menuOpen = false;
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        out.setDuration(200);
        out.setAnimationListener(new MenuRemoveAnimationListener(this));
        menuView.startAnimation(out);
    }

    @Override
    public boolean isShowing() {
        return menuOpen;
    }

    boolean isInMenu(int x, int y) {
        // Bounds are half-open and in the overlay's coordinates: with left 0 and right 480, x 479
        // is inside and x 480 is outside.
        return menuView != null && x >= menuView.getLeft() && x < menuView.getRight()
                && y >= menuView.getTop() && y < menuView.getBottom();
    }

    void releaseMenuView() {
        ((ViewGroup) menuView).removeAllViews();
        menuView = null;
    }

    void onAnimationFinished() {
        menuOpen = menuLayout.getParent() != null;
    }
}
