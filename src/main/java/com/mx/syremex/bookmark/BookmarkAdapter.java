/*
 * Binds bookmark and folder rows from a database cursor into list item views, highlights the
 * current filter text, and attaches a BookmarkRowTag to each row. bindView reuses column positions
 * that are looked up once per cursor, and changeCursor refreshes them whenever a different cursor
 * arrives. The filter provider installed in the constructor writes filterText before each query,
 * so the highlighting follows the last constraint. Folder and bookmark backgrounds come from two
 * cached drawable states, and each row gets its own drawable made from them.
 */
package com.mx.syremex.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mx.syremex.R;
import com.mx.syremex.favicon.FaviconStore;
import com.mx.braretro.SkinResources;
import com.mx.common.UrlUtils;

final class BookmarkAdapter extends SimpleCursorAdapter {
	final BookmarkClientView clientView;

	private int titleColumn;
	private int urlColumn;
	private int parentColumn;
	private int typeColumn;
	private int faviconColumn;
	private int idColumn;

	private Drawable.ConstantState folderState;
	private Drawable.ConstantState bookmarkState;
	CharSequence filterText;

	public BookmarkAdapter(BookmarkClientView bookmarkClientView, Context context) {
		super(context, R.layout.bookmark_list_item, null, new String[] {}, new int[] {});
		this.clientView = bookmarkClientView;
		// With the null cursor passed above this caches nothing, so the indices stay zero until
		// changeCursor supplies a cursor.
		cacheColumnIndices();
		// Only the constant states are kept, so every row can create its own drawable instance
		// instead of sharing one drawable between views.
		folderState = SkinResources.getInstance().getDrawable2(R.drawable.bookmark_folder_bg).getConstantState();
		bookmarkState = SkinResources.getInstance().getDrawable2(R.drawable.bookmark_bg).getConstantState();
		setFilterQueryProvider(new BookmarkFilterQueryProvider(this, bookmarkClientView));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView titleView = (TextView) view.findViewById(R.id.bookmark_item_title);
		TextView urlView = (TextView) view.findViewById(R.id.bookmark_item_url);
		View folderMarkView = view.findViewById(R.id.bookmark_folder_mark);
		ImageView faviconView = (ImageView) view.findViewById(R.id.bookmark_favicon);
		TextView itemSizeView = (TextView) view.findViewById(R.id.bookmark_item_size);

		CharSequence title = cursor.getString(titleColumn);
		CharSequence url = cursor.getString(urlColumn);
		// A type value of 1 marks a folder, and any other value is treated as a bookmark.
		boolean isFolder = (cursor.getInt(typeColumn) == 1);

		long folderId = cursor.getLong(idColumn);
		long parentId = cursor.getLong(parentColumn);

		// Highlighting runs only for a non-empty filter. The highlighted text replaces the plain
		// text, and its string form is what goes into the row tag below.
		if (!TextUtils.isEmpty(filterText)) {
			title = UrlUtils.highlight(clientView.getContext(), title, filterText, R.color.bookmark_filter_text_highlight);
			url = UrlUtils.highlight(clientView.getContext(), url, filterText, R.color.bookmark_filter_text_highlight);
		}

		titleView.setText(title);

		// Folders hide the URL line and show the folder mark and size view, while bookmarks do the
		// reverse.
		if (cursor.getInt(typeColumn) == 1) {
			view.setBackgroundDrawable(folderState.newDrawable());
			urlView.setVisibility(View.GONE);
			folderMarkView.setVisibility(View.VISIBLE);
			itemSizeView.setVisibility(View.VISIBLE);
			faviconView.setImageResource(R.drawable.bookmark_favicon_folder);
		} else {
			view.setBackgroundDrawable(bookmarkState.newDrawable());
			urlView.setVisibility(View.VISIBLE);
			urlView.setText(url);
			folderMarkView.setVisibility(View.GONE);
			itemSizeView.setVisibility(View.GONE);

			// Favicon bytes are loaded and decoded on every bind. When the store has none, the
			// default icon is shown.
			byte[] buffer = FaviconStore.loadFavicon(url.toString());
			if (buffer != null) {
				faviconView.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length));
			} else { // set default
				faviconView.setImageResource(R.drawable.favicon_default);
			}
		}

		// The tag copies the row's values off the cursor, because the cursor moves on to other
		// rows after binding.
		BookmarkRowTag item = new BookmarkRowTag();
		item.id = folderId;
		item.parentId = parentId;
		item.title = title == null ? null : title.toString();
		item.url = url == null ? null : url.toString();
		item.folder = isFolder;

		view.setTag(item);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The old cursor is captured first because super.changeCursor replaces it. Indices are
		// re-read only when a different cursor arrives, so setting the same cursor again skips the
		// lookup.
		Cursor oldCursor = getCursor();
		super.changeCursor(cursor);
		if (cursor != oldCursor) {
			cacheColumnIndices();
		}
	}

	/**
	 * Looks up each column by name and throws IllegalArgumentException if one is missing. With no
	 * cursor set, the previous indices are kept.
	 */
	private void cacheColumnIndices() {
		Cursor c = getCursor();
		if (c != null) {
			titleColumn = c.getColumnIndexOrThrow("title");
			urlColumn = c.getColumnIndexOrThrow("url");
			parentColumn = c.getColumnIndexOrThrow("parent");
			typeColumn = c.getColumnIndexOrThrow("type");
			faviconColumn = c.getColumnIndexOrThrow("favicon");
			idColumn = c.getColumnIndexOrThrow("_id");
		}
	}
}
