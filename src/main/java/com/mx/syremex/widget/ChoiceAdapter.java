/*
 * List adapter for a single-choice dialog, in which each string item becomes a CheckedTextView row
 * of a fixed dimension height. The row at checkedPosition is checked, and -1 means no row is
 * checked. The no-argument constructor leaves context and items null, so getCount and getView need
 * the three-argument constructor.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mx.syremex.R;

/**
 * 带选择指示标记的适配器
 */
public final class ChoiceAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	private int checkedPosition;

	public ChoiceAdapter() {
		
	}
	
	/**
	 * 构造
	 * @param context 视图上下文
	 * @param items 对话框项
	 * @param checkedPosition 指示标记位置
	 */
	public ChoiceAdapter(final Context context, final String[] items,
			final int checkedPosition) {
		
		this.context = context;
		this.items = items;
		this.checkedPosition = checkedPosition;
	}

	@Override
	public final int getCount() {
		
		return items.length;
	}

	@Override
	public final Object getItem(final int position) {
		
		return items[position];
	}

	@Override
	public final long getItemId(final int position) {
		
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, 
			final ViewGroup parent) {

		// A new row is inflated on every call instead of reusing convertView. A row therefore
		// never keeps the checked state of a previous position, and only the matching position is
		// set to checked.
		CheckedTextView ctv = (CheckedTextView) View.inflate(context,
				R.layout.choice_adapter, null);
		ctv.setHeight(context.getResources().getDimensionPixelSize(
				R.dimen.list_dialog_height));
		ctv.setText(items[position]);
		// The -1 test keeps "nothing checked" explicit, since a position is never negative.
		if (checkedPosition != -1 && position == checkedPosition) {
			ctv.setChecked(true);
		}
		return ctv;
	}
}
