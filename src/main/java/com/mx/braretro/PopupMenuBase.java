/*
 * Base for popup menus shown in a PopupWindow whose content sits in a PopupContainerLayout.
 * Subclasses supply populate, createItem and getItemView. show and showAsDropDown call populate
 * only while the adapter is empty, and open the window only if the adapter then holds items and
 * the window is not already showing. The items list and the adapter are kept separately: addItem
 * and removeItem change only items, while the show checks count only the adapter.
 */
package com.mx.braretro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

public abstract class PopupMenuBase implements MenuView {
	static int dimAlpha = 0;
	private ViewGroup parentView;
	PopupContainerLayout container;
	private PopupWindow popupWindow;
	public MenuItemAdapter adapter = null;
	protected MxMenuItemClickListener listener;
	protected ArrayList<MxMenuItem> items = new ArrayList<MxMenuItem>();
	protected Context context;

	public PopupMenuBase(ViewGroup parent, MxMenuItemClickListener listener,
	        int width, int height) {
		this.parentView = parent;
		this.container = new PopupContainerLayout(this, parent.getContext());
		// The last argument makes the window focusable, so key events reach
		// PopupContainerLayout.dispatchKeyEvent.
		this.popupWindow = new PopupWindow(container, width, height, true);
		this.listener = listener;
		this.context = parent.getContext();
		this.adapter = new MenuItemAdapter(this);
	}
	
	public void show(int gravity, int x, int y) {
		// An empty adapter triggers populate once per call; if the adapter is still empty
		// afterwards, nothing is shown.
		if (adapter.getCount() == 0) {
			populate();
		}
		if (adapter.getCount() > 0) {
			if (!popupWindow.isShowing()) {		
				adapter.notifyDataSetChanged();
				showAtLocation(gravity, x, y);
			}
		}
	}
	
	public final void showAtLocation(int gravity, int x, int y) {
        String message = "x: " + x + " y: " + y +  " gravity: " + gravity;
        popupWindow.showAtLocation(parentView, gravity, x, y);
    }
	
	public final void showAsDropDown(View anchor) {
		if (adapter.getCount() == 0) {
			populate();
		}
		if (adapter.getCount() > 0) {
			if (!popupWindow.isShowing()) {
				adapter.notifyDataSetChanged();
				popupWindow.showAsDropDown(anchor);
			}
		}
	}

	public final void setListener(MxMenuItemClickListener listener) {
		this.listener = listener;
	}

	public final void setContentView(View view) {
		container.removeAllViews();
		container.addView(view);
	}

	// Dismisses the popup if it is showing.
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void show() {
		show(Gravity.CENTER, 0, 0);
	}

	public void reset() {
	}

	// MenuView implementation
	public final MxMenuItem addItem(CharSequence title, int shortcutId) {
		return addItem(title, null, shortcutId);
	}

	@Override
	public final MxMenuItem addItem(CharSequence title, Drawable icon, int shortcutId) {
		// refresh() runs first, before the title, icon and shortcut are applied.
		final MxMenuItem res = createItem();
		res.refresh();
		res.setTitle(title);
		res.setIcon(icon);
		res.setShortcut(shortcutId);
		addItem(res);
		return res;
	}

	// Adds the item unless it is already in the list.
	public final MxMenuItem addItem(MxMenuItem item) {
		if (!items.contains(item)) items.add(item);
		return item;
	}

	@Override
	public final void removeItem(MxMenuItem item) {
		items.remove(item);
	}
	
	public final void removeItem(int id) {
		MxMenuItem item = findItemById(id);
		// An id with no matching item leaves the list unchanged.
		if (item != null) items.remove(item);
	}

	public final MxMenuItem getItem(int index) {
		// An index outside 0 to size minus one throws IndexOutOfBoundsException.
		return items.get(index);
	}

	@Override
	public final boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * Linear scan that returns the first item whose getId equals the argument, or null. With
	 * duplicate ids, only the earliest added item is found.
	 */
	public final MxMenuItem findItemById(int shortcutId) {
		MxMenuItem r = null;
		for (MxMenuItem item : items) {
			if (item.getId() == shortcutId) {
				r = item;
				break;
			}
		}
		return r;
	}
	
	public final void clearItems() {
		// Both the adapter and items are emptied, so the next show calls populate again.
		adapter.clear();
		items.clear();
	}
	
	public final int getWidth() {
		return container.getWidth();
	}
	
	public abstract void populate();
	public abstract MxMenuItem createItem();
	public abstract View getItemView(int position);
}
