/*
 * A popup whose content is a ListView backed by the inherited adapter. populate refills the
 * adapter with the enabled entries of items, and getItemView builds each row's view. A row click
 * goes through PopupItemClickListener, which dismisses the popup, clears its items and calls
 * onItemSelected. onItemSelected does nothing here and is a hook for subclasses. hide only
 * dismisses the popup.
 */
package com.mx.braretro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mx.syremex.R;

import java.util.Iterator;

public class MenuPopup extends PopupMenuBase {
	boolean autoClose = false;

	public MenuPopup(ViewGroup parent,
			MxMenuItemClickListener listener, int width) {
		super(parent, listener, width, -2);
		this.context2 = parent.getContext();
		View contentView = View.inflate(this.context2,
				R.layout.mx_popup_menu_layout, null);
		ListView listView = (ListView) contentView
				.findViewById(R.id.mx_popup_menu_listview);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		setContentView(contentView);
		listView.setAdapter(this.adapter);
	}

	/**
	 * Set from the parent's context in the constructor, before any row is created.
	 */
	private Context context2;

	@Override
	public final void hide() {
		dismiss();
	}

	/**
	 * Builds a new row view on every call, copying the title, icon and id of the adapter item at
	 * this position. The row height comes from a dimension resource. The background depends on
	 * where the row sits: with three rows, position 0 gets the top background, 1 the middle and 2
	 * the bottom. A list of one row gets the single-item background.
	 */
	@Override
	public final View getItemView(int position) {
		MxMenuItemImpl item = (MxMenuItemImpl) this.adapter
				.getItem(position);
		MxMenuItemImpl itemView = (MxMenuItemImpl) createItem();
		itemView.bind(item.getTitle(),
				item.getIcon(), item.getItemId());
		itemView.setLayoutParams(new AbsListView.LayoutParams(-1,
				(int) this.context2.getResources().getDimension(
						R.dimen.mx_popup_item_height)));
		itemView.updateView();
		int lastPosition = this.adapter.getCount() - 1;
		// Checked first, so a lone row gets the single background rather than the top one.
		if (lastPosition == 0)
			itemView.findViewById(R.id.mx_popup_item_layout)
					.setBackgroundResource(R.drawable.mx_more_menu_single_item);
		else if (position == 0)
			itemView.findViewById(R.id.mx_popup_item_layout)
					.setBackgroundResource(R.drawable.mx_more_menu_top_item);
		else if (position == lastPosition)
			itemView.findViewById(R.id.mx_popup_item_layout)
					.setBackgroundResource(
							R.drawable.mx_more_menu_bottom_item);
		else
			itemView
					.findViewById(R.id.mx_popup_item_layout)
					.setBackgroundResource(
							R.drawable.mx_more_menu_middle_item);
		return itemView;
	}

	@Override
	public final MxMenuItem createItem() {
		return new MxMenuItemImpl(this.context2,
				R.layout.mx_popup_menu_item_layout, R.id.mx_popup_item_title,
				R.id.browses_menu_item_icon);
	}

	@Override
	public final void populate() {
		// Turns off notification for each change while clearing and refilling, then notifies once
		// at the end.
		this.adapter.setNotifyOnChange(false);
		this.adapter.clear();
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			MxMenuItem item = (MxMenuItem) iterator.next();
			// Disabled items are left out, so adapter positions count only enabled items.
			if (item.isEnabled())
				this.adapter.add(item);
		}
		this.adapter.notifyDataSetChanged();
	}

	protected void onItemSelected(MxMenuItem item) {
	}

	public final MxMenuItem findItem(CharSequence title) {
		return findItemByTitle(title);
	}

	/**
	 * Returns the first item whose title equals title, skipping null entries, or null if none
	 * matches.
	 */
	public final MxMenuItem findItemByTitle(CharSequence title) {
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			MxMenuItem item = (MxMenuItem) iterator.next();
			if ((item != null)
					&& (item.getTitle().equals(title)))
				return item;
		}
		return null;
	}

	/**
	 * Applies resId and returns true only when the container has exactly one child; otherwise it
	 * changes nothing.
	 */
	public final boolean setSingleItemBackground(int resId) {
		boolean backgroundSet = false;
		this.container.getRootView();
		if (this.container.getChildCount() == 1) {
			this.container.getChildAt(0).setBackgroundResource(resId);
			backgroundSet = true;
		}
		return backgroundSet;
	}
}
