/*
 * Lists the bookmarks of one folder. Loads, parent lookups and deletes run on BackgroundExecutor,
 * and cursors come back to the UI thread through sendCursor and CursorHandler. currentFolderId is
 * static, so it is shared by all instances and each activation reloads that folder. The sort order
 * is read from and written to the FavoritesPanel preferences as an order-by string.
 */
package com.mx.syremex.bookmark;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxListView;
import com.mx.braretro.MxMenuInflater;
import com.mx.braretro.MxMenuItem;
import com.mx.syremex.R;
import com.mx.syremex.baseui.FavoritesPanel;

/**
 * The bookmark folder list: a tap opens a folder or a bookmark, a long press offers open, edit and
 * delete; the filter box searches all bookmarks and the menu button picks the sort order.
 */
public class BookmarkClientView extends MxClientView implements AdapterView.OnItemClickListener {
    /**
     * 0 is the root folder; goBack finishes the activity when it is 0.
     */
    static long currentFolderId = 0;
    /**
     * One of the strings from orderOf, "position" by default.
     */
    String sortOrder;
    BookmarkAdapter adapter;
    MenuPopup popupMenu;
    View menuAnchor;
    private final Handler handler = new CursorHandler(this);

    public BookmarkClientView(MxActivity<?> activity) {
        super(activity);
        View.inflate(activity, R.layout.bookmark_view, this);
        sortOrder = readSortOrder();
        adapter = new BookmarkAdapter(this, activity);
        MxListView list = new MxListView(activity) {
            @Override
            public boolean onCreateMxContextMenu(MenuPopup menu, View view, ContextMenu.ContextMenuInfo info) {
                // The item ids 1, 2 and 3 are the open, edit and delete actions of onRowMenu.
                menu.addItem(getResources().getString(R.string.bookmark_open), 1);
                menu.addItem(getResources().getString(R.string.bookmark_edit), 2);
                menu.addItem(getResources().getString(R.string.bookmark_delete), 3);
                return true;
            }

            @Override
            public void onMxMenuItemClick(MxMenuItem item, ContextMenu.ContextMenuInfo info) {
                // targetView is the long-pressed row, whose tag must be a BookmarkRowTag.
                onRowMenu(item.getId(), (BookmarkRowTag) ((AdapterContextMenuInfo) info).targetView.getTag());
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((ViewGroup) findViewById(R.id.bookmark_list_container)).addView(list);
        ((ViewGroup) findViewById(R.id.bookmark_footer)).addView(new BookmarkFooterView(this));
        menuAnchor = findViewById(R.id.bookmark_menu);
        popupMenu = new BookmarkMenuHelper(this, this, new MenuItemClickListener(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuAnchor.setOnClickListener(new MenuButtonClickListener(this, new MxMenuInflater(activity)));
        ((EditText) findViewById(R.id.bookmark_filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });
    }

    @Override
    public void afterActive() {
        super.afterActive();
        // Reloads on every activation, so the list shows changes made in the edit view.
        loadFolder(currentFolderId, sortOrder);
    }

    void loadFolder(long folderId, String orderBy) {
        BackgroundExecutor.getInstance().submit(new LoadChildrenRunnable(this, folderId, orderBy));
    }

    void sendCursor(Cursor cursor) {
        // Hands the cursor to the handler created with this view, so it is handled on that thread
        // and not on the background one.
        handler.obtainMessage(1, cursor).sendToTarget();
    }

    String readSortOrder() {
        return FavoritesPanel.getPreferences(getContext()).getString("bookmark_sort_order", "position");
    }

    void saveSortOrder(String order) {
        // commit writes synchronously, on the calling thread.
        FavoritesPanel.getPreferences(getContext()).edit().putString("bookmark_sort_order", order).commit();
    }

    private static String orderOf(int menuItemId) {
        if (menuItemId == R.id.bookmark_sort_title) {
            return "title";
        } else if (menuItemId == R.id.bookmark_sort_visits) {
            return "visits DESC";
        } else if (menuItemId == R.id.bookmark_sort_time) {
            return "last_modify DESC";
        }
        // Any other id, including bookmark_sort_position, maps to "position".
        return "position";
    }

    void setSortType(int menuItemId) {
        // Only sets the field; saving the order and reloading the list are left to the caller.
        sortOrder = orderOf(menuItemId);
    }

    /** The item of the current order gets the check mark. */
    void updateMenuChecks(String order) {
        int[] ids = { R.id.bookmark_sort_position, R.id.bookmark_sort_title, R.id.bookmark_sort_visits,
                R.id.bookmark_sort_time };
        for (int id : ids) {
            MxMenuItem item = popupMenu.findItemById(id);
            if (item != null) {
                // The ids are compared through orderOf, so exactly the item whose order equals the
                // given one gets the check. Items not in the popup are skipped.
                item.setIcon(orderOf(id).equals(order) ? getResources().getDrawable(R.drawable.bookmark_sort_check) : null);
            }
        }
    }

    @Override
    public void goBack() {
        if (currentFolderId != 0) {
            // Below the root, the parent is looked up in the background instead of finishing.
            BackgroundExecutor.getInstance().submit(new LoadParentRunnable(this, currentFolderId));
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain tap works like the menu's open action.
        onRowMenu(1, (BookmarkRowTag) view.getTag());
    }

    void onRowMenu(int action, BookmarkRowTag item) {
        if (action == 1 && item.folder) {
            // The id is stored before the load, so later reloads and goBack use the new folder.
            currentFolderId = item.id;
            loadFolder(item.id, sortOrder);
        } else if (action == 1) {
            // The visit count goes up on this thread before the browser activity starts; the
            // bookmark screen then closes.
            BookmarkDatabase.incrementVisits(item.id);
            Intent intent = new Intent("com.mx.syremex.OPEN_CURRENT", Uri.parse(item.url));
            intent.setClassName(getActivity(), "com.mx.syremex.MxBrowserActivity");
            intent.putExtra("appid", "com.mx.syremex.local");
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (action == 2) {
            // These keys are the ones BookmarkEditView reads from its arguments.
            Bundle args = new Bundle();
            args.putBoolean("edit", true);
            args.putLong("_id", item.id);
            args.putLong("parent", item.parentId);
            args.putBoolean("isFolder", item.folder);
            args.putString("title", item.title);
            args.putString("url", item.url);
            getActivity().getViewManager().pushView(((BookmarkActivity) getActivity()).createEditView(args));
        } else if (action == 3) {
            BackgroundExecutor.getInstance().submit(new DeleteRunnable(this, item));
        }
    }
}
