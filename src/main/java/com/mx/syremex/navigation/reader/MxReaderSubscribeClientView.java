/*
 * The category list is filled from the sections under parent "0", and choosing a category swaps
 * the cursor behind one SubscribeChannelAdapter on the right. Subscribing activates the section in
 * ReaderDatabase, sets the channel's status to 1 and records it in addedChannels, which the
 * adapter receives when created. Unsubscribing resets the section and sets the status to 0. The
 * view owns categoryCursor and closes the previous one on each load.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mx.braretro.MxActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.TabEventListener;

import java.util.HashMap;

/**
 * mx://subscribe: news categories on the left, the channels of the chosen one on the right; a tap
 * on a channel subscribes or unsubscribes it.
 */
public class MxReaderSubscribeClientView extends MxBrowserClientView {
    /**
     * Channels subscribed during this view's life, keyed by section id; unsubscribe leaves the
     * entry in place with status 0.
     */
    HashMap<String, ReaderObject> addedChannels = new HashMap<String, ReaderObject>();
    SubscribeChannelAdapter channelAdapter;
    private final ListView categoryList;
    private final ListView channelList;
    /**
     * Cursor behind the current category adapter, kept so the next load can close it.
     */
    private Cursor categoryCursor;

    public MxReaderSubscribeClientView(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        LinearLayout root = new LinearLayout(activity);
        categoryList = new ListView(activity);
        channelList = new ListView(activity);
        channelList.setOnItemClickListener(new SubscribeItemClickListener(this));
        // Weights 1 and 2 give the categories a third of the width and the channels two thirds.
        root.addView(categoryList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        root.addView(channelList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f));
        addView(root);
    }

    // Top-level sections (parent "0") are the categories; the first one is shown.
    @Override
    protected void doLoadUrl(String url) {
        Cursor categories = ReaderDatabase.querySectionsByParent("0", true);
        // The new adapter takes over before the previous cursor is closed, so the list never reads
        // a closed cursor.
        categoryList.setAdapter(new CategoryAdapter(this, getContext(), categories));
        if (categoryCursor != null) {
            categoryCursor.close();
        }
        categoryCursor = categories;
        // An empty category table leaves the channel list as it was.
        if (categories.moveToFirst()) {
            loadChannels(categories.getString(categories.getColumnIndex("section_id")), true);
        }
    }

    // A category without sub-channels is itself the channel to subscribe to.
    void loadChannels(String categorySectionId, boolean fromCategoryTap) {
        Cursor cursor = ReaderDatabase.querySectionsByParent(categorySectionId, true);
        // When a category has no children, the query is replaced by the category's own row.
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = ReaderDatabase.querySection(categorySectionId, true);
        }
        // The adapter is created once with the first cursor; later calls only swap the section id
        // and the cursor.
        if (channelAdapter == null) {
            channelAdapter = new SubscribeChannelAdapter(getContext(), cursor, categorySectionId);
            channelAdapter.setSelectedChannels(addedChannels);
            channelList.setAdapter(channelAdapter);
        } else {
            channelAdapter.setSectionId(categorySectionId);
            channelAdapter.changeCursor(cursor);
        }
        if (fromCategoryTap) {
            // Only a tap on a category scrolls the channel list back to its top.
            channelList.setSelection(0);
        }
    }

    void subscribe(ReaderObject channel) {
        ReaderDatabase.activateSection(channel.sectionId);
        channel.status = 1;
        addedChannels.put(channel.sectionId, channel);
    }

    void unsubscribe(ReaderObject channel) {
        ReaderDatabase.resetSection(channel.sectionId);
        channel.status = 0;
    }
}
