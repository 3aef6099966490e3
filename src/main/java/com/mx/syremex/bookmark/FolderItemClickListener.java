/*
 * Handles a pick in the folder chooser. It shows the chosen folder's title, makes it the folder
 * that the save listener inserts into or moves to, and stores its id in the favorites preferences.
 */
package com.mx.syremex.bookmark;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.mx.syremex.baseui.FavoritesPanel;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final BookmarkEditView editView;

	FolderItemClickListener(BookmarkEditView editView) {
		this.editView = editView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkItem item = ((BookmarkItemAdapter) parent.getAdapter()).getItem(position);
		editView.folderPicker.setFolderTitle(item.title);

		// The adapter's row id, not the list position, becomes the folder id.
		editView.folderId = id;
		SharedPreferences preferences = FavoritesPanel.getPreferences(editView.getContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("default_favorites_bookmark_current_floder_id", id);
		editor.commit();
	}
}
