/*
 * Channel data moves from the reader database into SectionData objects. refreshView and
 * refreshChannels hand loader and updater tasks to the TaskExecutor. loadSection and
 * onChannelsUpdated post messages 1 and 4 to the handler, and the ReaderAdapter redraws from
 * sectionDataMap. The id order lives in the static sectionIds list, which all instances share.
 * Parent icons stay decoded in iconCache until prepareSectionLoad evicts them all, and editMode
 * decides through the adapter whether the delete badges show.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mx.braretro.MxActivity;
import com.mx.braretro.TaskExecutor;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.navigation.DragGridView;
import com.mx.syremex.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mx://reader and a page of the start page: the subscribed news channels as a grid of cells with
 * their latest picture, headline and unread count, and a last cell to subscribe to more. Long press
 * drags a channel to another place and shows the delete badges.
 */
public class MxReaderQuickdialClientView extends MxBrowserClientView {
    /**
     * The grid's column count and the row arithmetic in shouldRefreshAfterDelete both use this
     * value, so they change together.
     */
    private static final int COLUMNS = 3;
    /**
     * Ordered ids of the subscribed channels; because it is static, every instance of this view
     * reads and writes the same list.
     */
    static ArrayList<String> sectionIds = new ArrayList<String>();
    static HashMap<String, Integer> sectionIconResIds = new HashMap<String, Integer>();

    static {
        sectionIconResIds.put("reader_bookmark", R.drawable.reader_toobar_favorite_highlight);
    }

    /**
     * Latest SectionData per section id; loadSection replaces an entry whole rather than editing
     * it.
     */
    HashMap<String, SectionData> sectionDataMap = new HashMap<String, SectionData>();
    Handler handler = new QuickdialHandler(this);
    ReaderAdapter adapter = new ReaderAdapter(this);
    ReaderTag readerTag;
    int iconStyle;
    boolean editMode;
    /**
     * Parent icons decoded from the database, keyed by parent id; loadSectionIcon fills it and
     * prepareSectionLoad empties it.
     */
    private final BitmapLruCache iconCache = new BitmapLruCache(this, 1024 * 1024);

    public MxReaderQuickdialClientView(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        DragGridView grid = new DragGridView(activity);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new ChannelItemClickListener(this));
        grid.setDragEventListener(new ReaderDragListener(this));
        addView(grid);
        // Registers with the ReaderManager singleton, so channel updates reach this view's
        // listener.
        ReaderManager.getInstance(activity).setUpdateListener(new SectionLoadListener(this));
        // The grid starts empty, and this first database read fills it asynchronously.
        refreshView();
    }

    // The built-in channels and the favorites stay.
    static boolean isDeletable(String sectionId) {
        return !ReaderUtils.isReaderTable(sectionId);
    }

    // After a delete that empties the last row the grid is rebuilt.
    static boolean shouldRefreshAfterDelete() {
        // Counts the channel cells plus the trailing subscribe cell. With 5 ids there are 6 cells
        // and 6 % 3 == 0, so the result is true; with 4 ids there are 5 cells and 5 % 3 == 2, so
        // it is false.
        return (sectionIds.size() + 1) % COLUMNS == 0;
    }

    @Override
    protected void doLoadUrl(String url) {
        // Every load of the address rereads the channels, whatever the url.
        refreshView();
    }

    boolean isEditMode() {
        return editMode;
    }

    void exitEditMode() {
        editMode = false;
        // Redraws the cells so the delete badges disappear.
        adapter.notifyDataSetChanged();
    }

    // Fetches the latest news of every channel.
    void refreshChannels() {
        TaskExecutor.getInstance().execute(new ReaderSectionListUpdater(this,
                ReaderManager.getInstance(getContext()).getChannelEntries(false)));
    }

    // Reads the channels from the database again.
    void refreshView() {
        TaskExecutor.getInstance().execute(new ReaderSectionLoader(this));
    }

    void prepareSectionLoad() {
        // Dropping every cached icon makes the next loadSectionIcon decode it again from the
        // database, so changed icons show.
        iconCache.evictAll();
    }

    SectionData createSectionData(String sectionId) {
        SectionData data = new SectionData(this, sectionId);
        Cursor cursor = ReaderDatabase.querySectionById(sectionId);
        // When no row matches, the SectionData keeps its defaults: no picture, null titles, and
        // zero position and unread count.
        if (cursor.moveToFirst()) {
            data.drawableData = cursor.getBlob(cursor.getColumnIndex("show_img"));
            // A null blob and an empty blob both give size 0, and size 0 means no drawable is
            // built.
            data.imageDataSize = data.drawableData == null ? 0 : data.drawableData.length;
            data.drawable = data.imageDataSize == 0 ? null : AppUtils.bytesToDrawable(data.drawableData);
            data.title = cursor.getString(cursor.getColumnIndex("title"));
            data.newsTitle = cursor.getString(cursor.getColumnIndex("show_title"));
            data.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            data.position = cursor.getInt(cursor.getColumnIndex("position"));
            data.unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
        }
        cursor.close();
        return data;
    }

    // Re-reads one channel; a new picture flips in over the old one.
    void loadSection(String sectionId) {
        SectionData fresh = createSectionData(sectionId);
        SectionData old = sectionDataMap.get(sectionId);
        // The flip needs both an old and a new picture, and their byte lengths must differ.
        // Pictures of equal length count as unchanged: 5120 then 5120 bytes shows no animation,
        // while 5120 then 6004 does.
        if (old != null && old.drawable != null && fresh.drawable != null && old.imageDataSize != fresh.imageDataSize) {
            fresh.oldDrawable = old.drawable;
            fresh.showAnimation = true;
        }
        sectionDataMap.put(sectionId, fresh);
        // The redraw goes through the handler rather than touching the adapter here.
        handler.sendEmptyMessage(1);
    }

    void onChannelsUpdated() {
        handler.sendEmptyMessage(4);
    }

    // The icon stored for a channel (or its parent), or null.
    BitmapDrawable loadSectionIcon(String parentId) {
        if (parentId == null) {
            return null;
        }
        Bitmap icon = (Bitmap) iconCache.get(parentId);
        // A miss queries the parent row. A parent with no row or no icon blob returns null without
        // being cached, so it is queried again on the next call.
        if (icon == null) {
            Cursor cursor = ReaderDatabase.querySectionById(parentId);
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("icon"));
                icon = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            cursor.close();
            if (icon == null) {
                return null;
            }
            iconCache.put(parentId, icon);
        }
        // Each call wraps the shared cached bitmap in a new drawable.
        return new BitmapDrawable(getResources(), icon);
    }

    BitmapDrawable getResourceDrawable(int resId, int style) {
        Drawable drawable = getResources().getDrawable(resId);
        // Bitmap drawables are returned as they are; any other drawable is drawn into a square
        // bitmap of quickdial_item_size pixels.
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.quickdial_item_size);
        return new BitmapDrawable(getResources(), AppUtils.drawableToBitmap(drawable, size, size));
    }

    void setIconResource(ImageView view, int resId, int style) {
        view.setImageResource(resId);
    }

    void setIconDrawable(ImageView view, Drawable drawable, int style) {
        view.setImageDrawable(drawable);
    }
}
