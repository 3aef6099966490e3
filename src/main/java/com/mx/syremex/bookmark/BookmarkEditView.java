/*
 * Fills the title and URL fields from the arguments and hides the URL for folders. For an edit,
 * the chosen folder starts at the item's parent; otherwise it starts at the folder saved in
 * preferences. The folder list holds a root entry and then every folder, walked depth first,
 * except the item being edited and its subfolders. The save and cancel buttons are handled by
 * separate listener classes.
 */
package com.mx.syremex.bookmark;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.syremex.R;
import com.mx.syremex.baseui.FavoritesPanel;

/**
 * Form to add or edit a bookmark or folder (keys of requestArgs: new, edit, isFolder, _id, parent,
 * title, url), with the folder tree to put it in.
 */
public class BookmarkEditView extends MxClientView {
    /**
     * Built once so that it can be posted more than once.
     */
    final Runnable closeTask = new GoBackRunnable(this);
    final Bundle requestArgs;
    final EditText titleEdit;
    final EditText urlEdit;
    final FolderPicker folderPicker;
    long folderId;

    public BookmarkEditView(MxActivity<?> activity, Bundle args) {
        super(activity);
        requestArgs = args;
        View.inflate(activity, R.layout.bookmark_edit_view, this);
        titleEdit = (EditText) findViewById(R.id.bookmark_edit_title);
        urlEdit = (EditText) findViewById(R.id.bookmark_edit_url);
        folderPicker = (FolderPicker) findViewById(R.id.bookmark_edit_folder);
        titleEdit.setText(args.getString("title"));
        urlEdit.setText(args.getString("url"));
        if (args.getBoolean("isFolder")) {
            urlEdit.setVisibility(View.GONE);
        }
        // Example: editing an item with parent 7 starts at 7. A new item starts at the saved
        // preference, which is 0 (the root) when unset.
        folderId = args.getBoolean("edit") ? args.getLong("parent")
                : FavoritesPanel.getPreferences(activity).getLong("default_favorites_bookmark_current_floder_id", 0);
        String folderTitle = folderId == 0 ? null : BookmarkDatabase.getTitle(folderId);
        // With folder 0, or a folder with no title, the root label is shown.
        folderPicker.setFolderTitle(TextUtils.isEmpty(folderTitle) ? activity.getString(R.string.bookmark_root) : folderTitle);
        BookmarkItemAdapter folders = new BookmarkItemAdapter(this, activity);
        BookmarkItem root = new BookmarkItem();
        root.title = activity.getString(R.string.bookmark_root);
        // The root entry goes first; the folders below it start at level 1.
        folders.add(root);
        addFolders(folders, 0, 1);
        ListView folderList = (ListView) findViewById(R.id.bookmark_edit_folders);
        folderList.setAdapter(folders);
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
        findViewById(R.id.bookmark_edit_save).setOnClickListener(new BookmarkSaveClickListener(this));
        findViewById(R.id.bookmark_edit_cancel).setOnClickListener(new BookmarkDismissClickListener(this));
    }

    /** Depth-first, so each folder is followed by its subfolders. */
    private void addFolders(BookmarkItemAdapter folders, long parentId, int level) {
        Cursor cursor = BookmarkDatabase.queryFolders(parentId);
        while (cursor.moveToNext()) {
            BookmarkItem item = new BookmarkItem();
            item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            item.lastModify = cursor.getLong(cursor.getColumnIndexOrThrow("last_modify"));
            item.level = level;
            // With no "_id" argument the default -1 is used. When an id does match, the folder is
            // skipped and its subtree is never walked.
            if (item.id != requestArgs.getLong("_id", -1)) {
                folders.add(item);
                addFolders(folders, item.id, level + 1);
            }
        }
        // Closed only after the loop, so each level of the recursion keeps one cursor open while
        // its children are walked.
        cursor.close();
    }

    static boolean folderExists(long parentId, String title) {
        Cursor cursor = BookmarkDatabase.queryFolders(parentId);
        try {
            while (cursor.moveToNext()) {
                // An exact, case-sensitive title match; title must not be null.
                if (title.equals(cursor.getString(cursor.getColumnIndexOrThrow("title")))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    static boolean bookmarkExists(long parentId, String title, String url) {
        return BookmarkDatabase.containsBookmark(parentId, title, url);
    }

    /** Back to the list below, or out of the screen when the form was opened on its own. */
    @Override
    public void goBack() {
        // canGoBack decides between going back to the view below and finishing the activity.
        if (canGoBack()) {
            super.goBack();
        } else {
            getActivity().finish();
        }
    }
}
