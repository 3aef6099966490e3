/*
 * Binds each category row of a cursor to a Button, highlights the row at selectedPosition and
 * gives every button a touch listener carrying that row's section id, title and position. A touch
 * (CategoryTouchListener) writes selectedPosition back here and calls notifyDataSetChanged, so all
 * rows rebind with the new highlight.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;
import android.widget.ResourceCursorAdapter;

/**
 * 分类的适配器
 */
final class CategoryAdapter extends ResourceCursorAdapter {

	/**
	 * Cursor position of the highlighted row; it starts at the first row.
	 */
	int selectedPosition = 0;
	private int titleColumn;
	private int sectionIdColumn;
	final MxReaderSubscribeClientView clientView;
	
	public CategoryAdapter(MxReaderSubscribeClientView owner, Context context, Cursor c) {
		super(context, R.layout.reader_category_list_item, c);		
		clientView = owner;
		
		// Column indexes are read once from the constructor's cursor, so any cursor bound later
		// must keep the same columns.
		titleColumn = c.getColumnIndex("title");
		sectionIdColumn = c.getColumnIndex("section_id");
	}

	// ignore null observers
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The base observable throws IllegalArgumentException for a null observer, so a null is
		// dropped before reaching it.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int pos = cursor.getPosition();
		Button b = (Button) view;
		// Example with selectedPosition 2: row 2 gets the selected background, row 1 has its
		// background cleared, and rows 0 and 3 onward get the selector; row 0 uses its own
		// first-row drawable only when it is the selected row.
		if (pos == selectedPosition) {
			if(pos==0){
				b.setBackgroundResource(R.drawable.category_item_first_selected);
			}else{
				b.setBackgroundResource(R.drawable.category_item_selected);
			}
			b.setPressed(true);
			b.requestFocus();
		} else if (pos == selectedPosition - 1) {
			b.setBackgroundResource(0);
			b.setPressed(false);
		} else {
			b.setBackgroundResource(R.drawable.category_item_selector);
			b.setPressed(false);
		}

		String title = cursor.getString(titleColumn);
		b.setText(title);
		String sectionId = cursor.getString(sectionIdColumn);
		
		String log = "bindView title=" + title + ",sectionId="
				+ sectionId + ",pos=" + pos;

		// A new listener is made on each bind because a recycled button may now show a different
		// row.
		b.setOnTouchListener(new CategoryTouchListener(this, sectionId, title, pos));
	}
}
